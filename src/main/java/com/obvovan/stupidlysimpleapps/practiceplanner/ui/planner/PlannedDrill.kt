package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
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

/** This drill as row [drillOrder] of plan [planId], the form the summary card and live practice draw. */
fun PlannedDrill.toPlanDrill(planId: Int, drillOrder: Int) = PracticePlanDrill(
    planId = planId,
    drillOrder = drillOrder,
    minutes = durationMinutes,
    drillName = name,
    leadCoach = leadCoach,
    setupCoach = setupCoach,
    notes = customNotes
)
