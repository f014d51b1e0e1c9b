/*
 * Supplies the per-index content of a lazy list of saved plans as an object implementing the
 * composable (LazyItemScope, Int) function type. On each call it reads the plan at that index and
 * draws it as an expandable CreatedPracticeCard. The select and clone handlers are built from the
 * plan. Delete does not remove anything itself; it only sets deletePlanTarget for whatever code
 * observes that state.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel

/**
 * The items list is indexed by the lazy list's index, so it must be the same list the lazy list
 * was sized from.
 */
class AllPlansPracticeItem(
    private val items: List<Any>,
    private val availableDrills: State<List<Drill>>,
    private val onSelectPlan: (Int) -> Unit,
    private val viewModel: SavedPracticesViewModel,
    private val plannerViewModel: PracticePlannerViewModel,
    private val onNavigateToPlanner: () -> Unit,
    private val deletePlanTarget: MutableState<PracticePlanWithDrills?>
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The scope argument is not used; only the index selects what to draw.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every item in the list must be a PracticePlanWithDrills, or this cast throws a
        // ClassCastException.
        val plan = items[index] as PracticePlanWithDrills
        // Passing true makes the card open on tap to show its drills and the delete action.
        // availableDrills.value is read during composition, so a change to the drill bank redraws
        // the card's categories.
        CreatedPracticeCard(
            plan,
            true,
            allDrills = availableDrills.value,
            onPlanSelect = SelectPlanClick(onSelectPlan, plan),
            onOpenPlan = CloneCreatedPlanClick(viewModel, plan, plannerViewModel, onNavigateToPlanner),
            onDeletePlan = { deletePlanTarget.value = plan }
        )
    }
}
