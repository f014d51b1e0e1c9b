/*
 * Wraps the created-plan card body in a full-width rounded surface, for use as the content of an
 * AnimatedVisibility block. The drills list and both callbacks are held from construction and
 * handed unchanged to CreatedPracticeCardContent on each composition.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill

/**
 * Animated content wrapper for created practice plans
 */
class CreatedPracticeCardAnimatedContent(
    private val drills: List<PracticePlanDrill>,
    private val onClone: () -> Unit,
    private val onDeletePlan: () -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The animation scope becomes the receiver, so the column below is composed inside that
        // AnimatedVisibilityScope.
        with(scope) {
            Column(
                modifier = Modifier.fillMaxWidth()
                    .padding(top = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The surface adds 10dp rounded corners and the theme surface colour behind the
                // card body, below the column's 12dp top gap.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surface
                ) {
                    CreatedPracticeCardContent(drills, onClone, onDeletePlan)
                }
            }
        }
    }
}
