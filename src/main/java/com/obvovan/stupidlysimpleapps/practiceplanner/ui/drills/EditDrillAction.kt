/*
 * Before navigating to one drill's edit screen, stores the ids of every drill in the current UI
 * state in the shared DrillSelectionManager.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.runtime.State
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.util.DrillSelectionManager

internal class EditDrillAction(private val onNavigateToEditDrill: (Int) -> Unit, private val drill: Drill, private val uiState: State<DrillBankUiState>) : Function0<Unit> {
    override fun invoke() {
        // Taken at click time and in list order: drills with ids 4, 7 and 9 give [4, 7, 9].
        DrillSelectionManager.currentFilteredDrillIds = uiState.value.drills.map { it.id }
        onNavigateToEditDrill(drill.id)
    }
}
