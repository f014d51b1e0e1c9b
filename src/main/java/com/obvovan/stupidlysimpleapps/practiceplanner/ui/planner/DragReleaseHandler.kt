/*
 * Ends a drag by working out which drill position the dragged row's center lands on. It reports a
 * changed position through onMoveDrill, scrolls that position into view, and then clears the drag
 * state. The start index comes from draggedIndex and the distance moved comes from dragOffsetY,
 * both held as shared mutable state. If no drag is active, only the clearing runs.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.round

/**
 * Finalizes drag-and-drop and reports the move through onMoveDrill.
 */
internal class DragReleaseHandler(
    private val listState: LazyListState,
    private val uiState: PlannerUiState,
    private val itemHeightPx: Float,
    private val onMoveDrill: (Int, Int) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val draggedIndex: MutableState<Int?>,
    private val dragOffsetY: MutableFloatState,
    private val dragTouchY: MutableFloatState
) : () -> Unit {
    override fun invoke() {
        var targetIndex: Int? = null
        draggedIndex.value?.let { from ->
            val layout = listState.layoutInfo
            // List item indices run 3 ahead of drill indices, so drill from is item from + 3; this
            // is null when that row is not currently laid out.
            val dragged = layout.visibleItemsInfo.firstOrNull { it.index == from + 3 }

            if (dragged != null) {
                // The row's laid-out center plus the drag offset gives the center's current
                // position; e.g. offset 200, size 100 and drag 150 give 400.
                val draggedCenter = dragged.offset + dragged.size / 2f + dragOffsetY.floatValue
                // Items below index 3 are not drill rows and never count as hovered; the first row
                // whose span contains the center wins.
                val hovered = layout.visibleItemsInfo.firstOrNull {
                    val centerInsideList = it.index >= 3
                    val hitOnY = draggedCenter >= it.offset && draggedCenter <= it.offset + it.size
                    centerInsideList && hitOnY
                }

                val target = if (hovered != null) {
                    (hovered.index - 3).coerceIn(0, uiState.plannedDrills.lastIndex)
                } else {
                    when {
                        // When no row contains the center, a center above the dragged row's own
                        // top goes to the first drill and any other to the last.
                        draggedCenter < dragged.offset -> 0
                        else -> uiState.plannedDrills.lastIndex
                    }
                }
                targetIndex = target
            }

            if (targetIndex == null) {
                // This fallback runs when the dragged row is off screen and rounds the offset to
                // whole rows; e.g. 130px over 60px rows is 2 steps, so drill 1 targets 3 before
                // clamping.
                val rawSteps = round(dragOffsetY.floatValue / itemHeightPx).toInt()
                val fallbackTarget = (from + rawSteps).coerceIn(0, uiState.plannedDrills.lastIndex)
                targetIndex = fallbackTarget
            }

            val to = targetIndex
            if (to != null && to != from) {
                onMoveDrill(from, to)
            }
            // The scroll runs even when the position did not change, so the dropped row is brought
            // into view.
            if (to != null) {
                coroutineScope.launch {
                    listState.animateScrollToItem(to + 3)
                }
            }
        }
        // This runs on every release, active drag or not; -1 lies below the 120 minimum the move
        // handler writes.
        draggedIndex.value = null
        dragOffsetY.floatValue = 0f
        dragTouchY.floatValue = -1f
    }
}
