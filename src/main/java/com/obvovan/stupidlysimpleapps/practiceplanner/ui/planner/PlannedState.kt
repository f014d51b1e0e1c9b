package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

/**
 * Internal to the module; the selected id may be null, and both fields are required.
 */
internal data class PlannedState(
    val plannedDrills: List<PlannedDrill>,
    val selectedDrillTemporaryId: String?
)
