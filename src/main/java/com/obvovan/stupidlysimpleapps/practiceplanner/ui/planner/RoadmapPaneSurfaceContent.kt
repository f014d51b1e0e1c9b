/*
 * Draws the head of the roadmap from the view model's UI state: a title row with the drill count,
 * the counter text, a progress bar, and a remaining or over line worked out from total and target
 * minutes. The target stepper and the three action buttons all go back to the view model or to
 * caller-owned objects, so this composable holds no state of its own. Share only raises a flag
 * that the caller owns. Image runs sharePlannedDrill in the caller's coroutine scope. Save calls
 * savePracticePlan. All three buttons stay disabled while plannedDrills is empty.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.ActiveTabGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Head of the roadmap: the total time against the target, the target stepper, and the share and
 * save actions. The image share sends the summary card recorded in plannerSummaryGraphicsLayer.
 */
@Composable
internal fun RoadmapPaneSurfaceContent(
    showShareModal: MutableState<Boolean>,
    viewModel: PracticePlannerViewModel,
    coroutineScope: CoroutineScope,
    plannerSummaryGraphicsLayer: GraphicsLayer,
    context: Context,
    view: View
) {
    // Collected as Compose state, so each new UI state from the view model recomposes the panel
    // with fresh totals, flags and drill count.
    val uiState by viewModel.uiState.collectAsState()
    val total = uiState.totalTimeMinutes
    val target = uiState.targetTimeMinutes
    // Strictly greater, so a plan that exactly meets its target still counts as on target: total
    // 60 with target 60 shows a green, full bar and "(0 left)".
    val overTarget = total > target

    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The title takes the free width through weight(1f), which pushes the drill count to the
        // right edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "Practice Roadmap",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = Color.White
            )
            Text(
                text = "${uiState.plannedDrills.size} drills",
                style = MaterialTheme.typography.labelMedium,
                color = Color.White
            )
        }
        // The counter text comes ready-made from the UI state and is not derived from total and
        // target here.
        Text(
            text = uiState.timeCounterText,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Bold,
            color = Color.White
        )
        // The bar is full once the plan reaches the target, and turns red past it.
        LinearProgressIndicator(
            progress = { (total.toFloat() / target).coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth(),
            color = if (overTarget) MaterialTheme.colorScheme.error else ActiveTabGreen,
            trackColor = Color.White.copy(alpha = 0.3f)
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Worked values with target 60: total 45 gives "45 / 60 min (15 left)", and total 75
            // gives "75 / 60 min (15 over)" with the bar red and capped at full.
            Text(
                text = if (overTarget) "$total / $target min (${total - target} over)" else "$total / $target min (${target - total} left)",
                modifier = Modifier.weight(1f),
                color = Color.White
            )
            // Steps of 5 minutes; the view model keeps the target at 1 minute or more.
            IconButton(onClick = { viewModel.setTargetTimeMinutes(target - 5) }) {
                Icon(Icons.Default.Remove, contentDescription = "Decrease target time", tint = Color.White)
            }
            // Each click sends the target captured at the last composition plus 5, for example 60
            // becomes a request for 65. The shown value only changes once the new state comes back
            // through uiState.
            IconButton(onClick = { viewModel.setTargetTimeMinutes(target + 5) }) {
                Icon(Icons.Default.Add, contentDescription = "Increase target time", tint = Color.White)
            }
        }
        // The three buttons share the row equally, each through weight(1f).
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only flips the caller's flag; the modal it opens is drawn by whoever owns
            // showShareModal.
            OutlinedButton(
                onClick = { showShareModal.value = true },
                enabled = uiState.plannedDrills.isNotEmpty(),
                modifier = Modifier.weight(1f)
            ) { Text("Share", color = Color.White) }
            // The haptic tick fires at once on the click. The share then runs in a launched
            // coroutine, so the click handler returns without waiting for it.
            OutlinedButton(
                onClick = {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    coroutineScope.launch {
                        // The summary text is built inside the coroutine when it runs, and it is
                        // passed along with the graphics layer and the context.
                        sharePlannedDrill(plannerSummaryGraphicsLayer, context, viewModel.generatePracticeSummaryText())
                    }
                },
                enabled = uiState.plannedDrills.isNotEmpty(),
                modifier = Modifier.weight(1f)
            ) { Text("Image", color = Color.White) }
            // An empty plan is never saved by the view model, so the button is off until a drill is added.
            Button(
                onClick = {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    viewModel.savePracticePlan()
                },
                enabled = uiState.plannedDrills.isNotEmpty() && !uiState.isSaving,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
            ) { Text(if (uiState.isSaving) "Saving…" else "Save") }
        }
        // The confirmation line stays for as long as isSavedSuccess stays true in the UI state.
        if (uiState.isSavedSuccess) {
            Text("Practice plan saved.", style = MaterialTheme.typography.labelMedium, color = Color.White)
        }
    }
}
