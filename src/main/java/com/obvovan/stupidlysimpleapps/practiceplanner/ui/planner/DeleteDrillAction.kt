package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.runtime.MutableState

// Marks the drill as the one to delete from the plan
class DeleteDrillAction(
    val drill: PlannedDrill,
    val drillToDeleteFromPlan: MutableState<PlannedDrill?>
) : () -> Unit {
    /**
     * This only records the drill; it does not remove it from the plan.
     */
    override fun invoke() {
        drillToDeleteFromPlan.value = drill
    }
}
