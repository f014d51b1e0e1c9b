/*
 * Marks a saved plan as the pending deletion target by writing it into shared Compose state;
 * DeletePlanAction binds that write into a no-argument callback for click handlers.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.runtime.MutableState
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills

fun setDeletePlanTarget(
    target: MutableState<PracticePlanWithDrills?>,
    planWithDrills: PracticePlanWithDrills
) {
    // Overwrites any earlier target, and Compose readers of this state recompose.
    target.value = planWithDrills
}

class DeletePlanAction(
    private val planWithDrills: PracticePlanWithDrills,
    private val deletePlanTarget: MutableState<PracticePlanWithDrills?>
): () -> Unit {
    override fun invoke() {
        setDeletePlanTarget(deletePlanTarget, planWithDrills)
    }
}
