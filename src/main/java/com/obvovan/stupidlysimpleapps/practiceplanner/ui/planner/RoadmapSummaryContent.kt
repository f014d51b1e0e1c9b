/*
 * Draws a run-practice share card, built from the planner state and the summary drills, inside a
 * lazy list item. It does this so the card's drawing can be recorded into a graphics layer
 * supplied by the caller, and any code holding that layer can replay it.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.layout.layout
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.RunPracticeSummaryShareCard

internal class RoadmapSummaryContent(
    private val plannerSummaryGraphicsLayer: GraphicsLayer,
    private val uiState: PlannerUiState,
    private val summaryDrills: List<PracticePlanDrill>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) {
        // Takes no height and is almost invisible; it is drawn only so the summary card gets recorded into the graphics layer.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // Reporting a height of 0 lets the items below start where this one starts,
                    // while the card keeps its measured width and is still placed and drawn.
                    layout(placeable.width, 0) {
                        placeable.place(0, 0)
                    }
                }
                .alpha(0.01f)
                .drawWithContent {
                    // Recording happens in the draw pass, so the layer is refreshed each time this
                    // item redraws. Because this step sits after the alpha modifier, the recorded
                    // card keeps full opacity.
                    plannerSummaryGraphicsLayer.record {
                        this@drawWithContent.drawContent()
                    }
                    // Without this call nothing is drawn on screen, because recording alone does
                    // not draw the card here.
                    drawContent()
                },
            contentAlignment = Alignment.TopStart
        ) {
            RunPracticeSummaryShareCard(
                practiceDate = uiState.practiceDate,
                totalTimeMinutes = uiState.totalTimeMinutes,
                coachNotes = uiState.coachNotes,
                drills = summaryDrills,
                drillCatalog = uiState.availableDrills
            )
        }
    }
}
