package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

/**
 * File-private; the selected id may be null, and both fields are required.
 */
private data class PlannedState(
    val plannedDrills: List<PlannedDrill>,
    val selectedDrillTemporaryId: String?
)
