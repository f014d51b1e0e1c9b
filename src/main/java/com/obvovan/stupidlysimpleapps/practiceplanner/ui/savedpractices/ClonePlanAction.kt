/*
 * Wraps a request to clone one saved plan into the planner as a no-argument function, so a click
 * handler can pass it straight to the saved-practices view model.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel

class ClonePlanAction(
    private val viewModel: SavedPracticesViewModel,
    private val planWithDrills: PracticePlanWithDrills,
    private val plannerViewModel: PracticePlannerViewModel,
    private val onNavigateToPlanner: () -> Unit
): () -> Unit {
    override fun invoke() {
        // All the work, including whether and when navigation runs, is left to the view model;
        // this class only binds the three arguments.
        viewModel.cloneCreatedPlanToPlanner(
            planWithDrills,
            plannerViewModel,
            onNavigateToPlanner
        )
    }
}
