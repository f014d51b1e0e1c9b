package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill

class DrillItemContent(private val items: List<Drill>, private val uiState: State<DrillBankUiState>, private val onNavigateToEditDrill: (Int) -> Unit, private val onAddToPractice: (Int) -> Unit, private val viewModel: DrillBankViewModel, private val drillToDelete: MutableState<Drill?>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Skip recomposition when neither the scope nor the index changed
        var dirty = changed
        // Asks the composer about scope only when the caller has not already reported it: 4 if
        // changed, 2 if unchanged.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skips only when the masked bits equal 146: scope unchanged (2), index unchanged (16) and
        // bit 128. The composer must also be skipping.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Index must be within items, or this throws.
        val drill = this.items[index]
        // Rebuilt when uiState, the navigation callback or the drill changes.
        val onEdit = remember(this.uiState, this.onNavigateToEditDrill, drill) {
            EditDrillAction(onNavigateToEditDrill, drill, uiState)
        }
        val onToggle = ToggleDrillFavoriteAction(viewModel, drill)
        // Keyed on drill only, so the drillToDelete captured on first composition is kept for that
        // drill.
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
