/*
 * Watches every pointer event in this input scope and sets the shared peek-modal flag to false
 * whenever any pointer is down, looping until the coroutine is cancelled.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.dismissPeekModalOnAnyPress(
    showPlannedDrillPeekModal: MutableState<Boolean>
) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            val pointerChanges = event.changes
            for (pointerChange in pointerChanges) {
                val isPressed = pointerChange.pressed
                if (isPressed) {
                    // Any press closes the peek modal
                    showPlannedDrillPeekModal.value = false
                    // This exits only the loop over pointers; the outer loop keeps waiting for the
                    // next event.
                    break
                }
            }
        }
    }
}
