/*
 * Builds the card for one row of a lazy list by looking up the drill at the given index and
 * wrapping edit, favourite-toggle and delete callbacks around it. Those callbacks and
 * onAddToPractice are then passed to DrillCard.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill

class DrillItemContent(private val items: List<Drill>, private val uiState: State<DrillBankUiState>, private val onNavigateToEditDrill: (Int) -> Unit, private val onAddToPractice: (Int) -> Unit, private val viewModel: DrillBankViewModel, private val drillToDelete: MutableState<Drill?>) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the list lookup throws.
        val drill = this.items[index]
        // Remembered by uiState, onNavigateToEditDrill and drill, so DrillCard gets the same
        // instance across recompositions until one of these changes.
        val onEdit = remember(this.uiState, this.onNavigateToEditDrill, drill) {
            EditDrillAction(onNavigateToEditDrill, drill, uiState)
        }
        // Not remembered, so a new toggle callback is built on every recomposition.
        val onToggle = ToggleDrillFavoriteAction(viewModel, drill)
        // Keyed only on drill, so the remembered action keeps the drillToDelete object it first
        // captured.
        val onDelete = remember(drill) {
            DeleteDrillAction(drill, drillToDelete)
        }

        DrillCard(
            drill = drill,
            onEdit = onEdit,
            onToggleFavorite = onToggle,
            onDelete = onDelete,
            onAddToPractice = onAddToPractice
        )
    }
}
