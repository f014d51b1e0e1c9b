/*
 * Builds a click handler that records the archived practice as the save target and clears the
 * title field, so any earlier title text is discarded.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.runtime.MutableState

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills

fun SelectArchivedForSaveClick(
    archived: ArchivedPracticeWithDrills,
    savePlanTargetArchived: MutableState<ArchivedPracticeWithDrills?>,
    newPlanTitle: MutableState<String>,
): () -> Unit {
    return {
        savePlanTargetArchived.value = archived
        newPlanTitle.value = ""
    }
}
