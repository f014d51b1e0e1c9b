package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.runtime.MutableState

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills

// Marks the plan as the save target and clears the title field.
fun ResetSaveCreatedPlanClick(
    planWithDrills: PracticePlanWithDrills,
    savePlanTargetCreated: MutableState<PracticePlanWithDrills?>,
    newPlanTitle: MutableState<String>,
): () -> Unit {
    return {
        savePlanTargetCreated.value = planWithDrills
        // Cleared on every click so a title typed for an earlier target never carries over to this
        // one.
        newPlanTitle.value = ""
    }
}
