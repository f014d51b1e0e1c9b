/*
 * Builds a click handler that passes one created plan, the planner view model and the navigation
 * callback to the saved-practices view model's clone step when invoked.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel

fun CloneCreatedPlanClick(
    viewModel: SavedPracticesViewModel,
    planWithDrills: PracticePlanWithDrills,
    plannerViewModel: PracticePlannerViewModel,
    onNavigateToPlanner: () -> Unit,
): () -> Unit {
    return {
        viewModel.cloneCreatedPlanToPlanner(planWithDrills, plannerViewModel, onNavigateToPlanner)
    }
}
