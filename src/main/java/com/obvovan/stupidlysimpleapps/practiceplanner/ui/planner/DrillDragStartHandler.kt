/*
 * Begins a row drag by selecting the drill and recording its current position as the dragged
 * index. It then zeroes the accumulated offset and sets the starting touch Y relative to the list
 * viewport.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Tracks the initial drag state when a row begins a drag gesture.
 */
internal class DrillDragStartHandler(
    private val uiState: PlannerUiState,
    private val index: Int,
    private val onSelectDrillOnly: (String) -> Unit,
    private val drill: PlannedDrill,
    private val draggedIndex: MutableState<Int?>,
    private val dragOffsetY: MutableFloatState,
    private val handleScreenY: MutableFloatState,
    private val listViewportY: MutableFloatState,
    private val dragTouchY: MutableFloatState
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // The drill is found by temporary id because the captured index can be stale after earlier
        // moves; if it is missing, the captured index is used.
        val currentIndex = uiState.plannedDrills.indexOfFirst { it.temporaryId == drill.temporaryId }
        val routedIndex = if (currentIndex >= 0) currentIndex else index
        onSelectDrillOnly(drill.temporaryId)
        draggedIndex.value = routedIndex
        dragOffsetY.floatValue = 0f
        // E.g. a handle at window Y 500, a touch 20 into it and a viewport at 300 give 220; unlike
        // on move, this value is not clamped.
        val initialTouchY = handleScreenY.floatValue + offset.y - listViewportY.floatValue
        dragTouchY.floatValue = initialTouchY
    }
}
