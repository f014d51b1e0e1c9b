package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

/**
 * Tracks the window Y position of the drag handle to translate pointer positions into list space.
 */
internal class HandleScreenYTracker(
    private val handleScreenY: MutableFloatState
) : (LayoutCoordinates) -> Unit {
    /**
     * The window Y is stored so that the drag handlers can subtract listViewportY and get
     * positions relative to the list viewport.
     */
    override fun invoke(coordinates: LayoutCoordinates) {
        handleScreenY.floatValue = coordinates.positionInWindow().y
    }
}
