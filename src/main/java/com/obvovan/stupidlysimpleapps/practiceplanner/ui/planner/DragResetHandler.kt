/*
 * Returns the drag state to idle on cancel with the same values a release ends with, but chooses
 * no target, reports no move and does not scroll.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Resets drag state when the gesture is canceled.
 */
internal class DragResetHandler(
    private val draggedIndex: MutableState<Int?>,
    private val dragOffsetY: MutableFloatState,
    private val dragTouchY: MutableFloatState
) : () -> Unit {
    override fun invoke() {
        draggedIndex.value = null
        dragOffsetY.floatValue = 0f
        dragTouchY.floatValue = -1f
    }
}
