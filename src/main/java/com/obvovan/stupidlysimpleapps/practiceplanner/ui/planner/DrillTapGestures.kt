package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Long press and tap are wired into one detectTapGestures call, so a press that fires onLongPress
 * is not also delivered as a tap.
 */
internal suspend fun PointerInputScope.detectDrillTapGestures(
    showPlannedDrillPeekModal: MutableState<Boolean>,
    onDrillSelected: (String) -> Unit,
    drill: PlannedDrill
) {
    detectTapGestures(
        onLongPress = drillLongPressHandler(showPlannedDrillPeekModal),
        onTap = drillTapHandler(onDrillSelected, drill)
    )
}

// A long press only raises the peek flag; the overlay itself is dismissed by the next press.
private fun drillLongPressHandler(showPlannedDrillPeekModal: MutableState<Boolean>): (Offset) -> Unit =
    { showPlannedDrillPeekModal.value = true }

// A tap hands on the drill's temporary id, which tells apart planned copies of the same drill.
private fun drillTapHandler(onDrillSelected: (String) -> Unit, drill: PlannedDrill): (Offset) -> Unit =
    { onDrillSelected(drill.temporaryId) }
