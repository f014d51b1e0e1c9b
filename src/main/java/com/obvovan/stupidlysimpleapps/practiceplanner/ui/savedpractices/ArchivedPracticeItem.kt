/*
 * Renders one archived practice from a lazy list as a card and wires up its actions. The class is
 * itself a composable (scope, index) function, so it can be passed as item content. It looks up
 * the item by index. Its save action writes the shared target and title states, while open and
 * select go to CloneArchivedClick and ConvertArchivedClick.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel

class ArchivedPracticeItem(
    private val items: List<Any>,
    private val selectedTabIndex: MutableIntState,
    private val savePlanTargetArchived: MutableState<ArchivedPracticeWithDrills?>,
    private val newPlanTitle: MutableState<String>,
    private val viewModel: SavedPracticesViewModel,
    private val plannerViewModel: PracticePlannerViewModel,
    private val onNavigateToPlanner: () -> Unit,
    private val onSelectPlan: (Int) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the entry at this index is not an ArchivedPracticeWithDrills.
        val plan = items[index] as ArchivedPracticeWithDrills
        ArchivedPracticeCard(
            archived = plan,
            // Saving a copy is only offered on the second tab
            onSaveClick = if (selectedTabIndex.intValue == 1) {
                {
                    // Records which archived plan the copy is made from, in state owned outside
                    // this class.
                    savePlanTargetArchived.value = plan
                    // Prefills the title for the copy, e.g. "2024-05-01" becomes "2024-05-01 Copy".
                    newPlanTitle.value = plan.practice.practiceDate + " Copy"
                }
            } else {
                // On every other tab the card gets no save handler.
                null
            },
            onOpenPlan = CloneArchivedClick(viewModel, plan, plannerViewModel, onNavigateToPlanner),
            onPlanSelect = ConvertArchivedClick(viewModel, plan, onSelectPlan)
        )
    }
}
