/*
 * Builds the peek preview of one planned drill. The overlay's pointer handler closes the peek by
 * way of the shared visibility flag. The centered card shows the planned drill next to its
 * optional base drill.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill

/**
 * Full-screen dimmed overlay previewing one planned drill; tapping anywhere is handled by
 * dismissPeekModalOnAnyPress.
 */
internal class PlannedDrillPeekOverlay(
    private val showPlannedDrillPeekModal: MutableState<Boolean>,
    private val item: PlannedDrill,
    private val peekBase: Drill?,
    private val index: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.6f))
                .pointerInput(Unit) { dismissPeekModalOnAnyPress(showPlannedDrillPeekModal) }
                .padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            PlannedDrillPeekPreviewCard(
                drill = item,
                base = peekBase,
                displayPosition = index + 1,
            )
        }
    }

}
