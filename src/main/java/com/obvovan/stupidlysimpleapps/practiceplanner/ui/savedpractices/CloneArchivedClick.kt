/*
 * Builds a click handler that passes one archived practice, the planner view model and the
 * navigation callback to the saved-practices view model's clone step.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel

fun CloneArchivedClick(
    viewModel: SavedPracticesViewModel,
    archived: ArchivedPracticeWithDrills,
    plannerViewModel: PracticePlannerViewModel,
    onNavigateToPlanner: () -> Unit,
): () -> Unit {
    return {
        viewModel.cloneArchivedToPlanner(archived, plannerViewModel, onNavigateToPlanner)
    }
}
