/*
 * Wraps the roadmap pane in a full-width, rounded surface for use as a lazy list item. It passes
 * the share-modal flag, view model, coroutine scope, summary graphics layer and context unchanged
 * to RoadmapPaneSurfaceContent, together with the current Android view.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText as warmSecondaryText
import kotlinx.coroutines.CoroutineScope

internal class RoadmapPaneSurface(
    private val showShareModal: MutableState<Boolean>,
    private val viewModel: PracticePlannerViewModel,
    private val coroutineScope: CoroutineScope,
    private val plannerSummaryGraphicsLayer: GraphicsLayer,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) {
        // LocalView is a composition local, so it can only be read here during composition and not
        // in the constructor; the view is then handed down with the other dependencies.
        val view = LocalView.current
        // The background colour is the theme's secondary text colour.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = warmSecondaryText
        ) {
            RoadmapPaneSurfaceContent(
                showShareModal = showShareModal,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                plannerSummaryGraphicsLayer = plannerSummaryGraphicsLayer,
                context = context,
                view = view
            )
        }
    }
}
