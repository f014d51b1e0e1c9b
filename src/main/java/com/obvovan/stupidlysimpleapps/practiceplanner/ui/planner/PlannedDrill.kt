package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import java.util.UUID

/**
 * Represents a drill that has been placed into the current practice plan.
 */
data class PlannedDrill(
    val temporaryId: String = UUID.randomUUID().toString(),
    val baseDrillId: Int,       // Points back to the original drill ID
    val name: String,
    val durationMinutes: Int,   // How long this drill is allocated in the plan
    val leadCoach: String? = null,
    val setupCoach: String? = null,
    val customNotes: String? = null
)
