package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Updates drag offsets and clamps the touch position away from the viewport edges.
 */
internal class DragMoveHandler(
    private val listState: LazyListState,
    private val dragOffsetY: MutableFloatState,
    private val handleScreenY: MutableFloatState,
    private val listViewportY: MutableFloatState,
    private val dragTouchY: MutableFloatState
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, amount: Offset) {
        // The change is consumed so that other pointer handlers do not also act on this drag.
        change.consume()

        dragOffsetY.floatValue = dragOffsetY.floatValue + amount.y

        val handleY = handleScreenY.floatValue + change.position.y
        val viewportYToWindowY = listViewportY.floatValue
        val finalTouchY = handleY - viewportYToWindowY
        val viewportHeight = listState.layoutInfo.viewportEndOffset - listState.layoutInfo.viewportStartOffset
        // The touch Y is kept 120px from each viewport edge. For example, a 1000px viewport clamps
        // it to 120..880, and one of 240px or less to 120. A viewport that is not yet measured uses
        // 1200 as the upper bound.
        val maxTouchY = if (viewportHeight > 0) (viewportHeight - 120f).coerceAtLeast(120f) else 1200f
        val clamped = finalTouchY.coerceIn(120f, maxTouchY)
        dragTouchY.floatValue = clamped
    }
}
