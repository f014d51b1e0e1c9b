package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.runtime.MutableState

// Hides the planned drill peek modal
class HidePeekModalAction(val showPlannedDrillPeekModal: MutableState<Boolean>) : () -> Unit {
    /**
     * Setting false when already hidden changes nothing, so repeated calls are harmless.
     */
    override fun invoke() {
        showPlannedDrillPeekModal.value = false
    }
}
