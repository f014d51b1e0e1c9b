/*
 * Builds a click handler that asks the view model to convert an archived practice into a practice
 * plan, with an id callback forwarding to onSelectPlan.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills

fun ConvertArchivedClick(
    viewModel: SavedPracticesViewModel,
    archived: ArchivedPracticeWithDrills,
    onSelectPlan: (Int) -> Unit,
): () -> Unit {
    return { viewModel.convertArchivedToPracticePlan(archived, SelectPlanById(onSelectPlan)) }
}
