/*
 * Draws one saved practice plan as a card. The card sorts the plan's drills by drillOrder once and
 * uses that list for the total minutes and for the opened drill list. It collects the distinct
 * categories found for those drills in the drill bank. A remembered expanded flag, toggled by
 * tapping the header row, controls the animated section when the card is expandable.
 * CreatedPracticeCardContent draws a given drill list with clone and delete buttons.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText

/**
 * Card of one saved practice plan. Start hands the plan on through onPlanSelect and Clone loads it
 * into the planner through onOpenPlan. An expandable card opens on tap to list its drills with
 * the clone and delete actions; the save action appears only when onSaveClick is given.
 */
@Composable
fun CreatedPracticeCard(
    planWithDrills: PracticePlanWithDrills,
    expandable: Boolean,
    allDrills: List<Drill>,
    onPlanSelect: () -> Unit,
    onOpenPlan: () -> Unit,
    onDeletePlan: () -> Unit = {},
    onSaveClick: (() -> Unit)? = null
) {
    // The expanded state is remembered per card instance and starts collapsed. It lasts only while
    // the card stays in composition.
    var expanded by remember { mutableStateOf(false) }
    val plan = planWithDrills.plan
    // Sorting here means both the minute total and the opened list see drills in their stored
    // order, whatever order the relation returned.
    val drills = planWithDrills.drills.sortedBy { it.drillOrder }
    // Categories come from the drill bank entries with the same names.
    val categories = drills.mapNotNull { drill ->
        allDrills.find { it.drillName.equals(drill.drillName, ignoreCase = true) }?.category
    }.filter { it.isNotBlank() }.distinct()

    // The card has a white surface with a thin warm-toned border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFE8DFCE))
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The whole header row is the tap target. With expandable false the click is disabled
            // and expanded never changes.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = expandable) { expanded = !expanded },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = plan.templateName ?: "Practice Plan",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = WarmDarkText
                    )
                    // Minutes are summed from the drills, with null counted as 0. For example, 10,
                    // null and 15 give "25 min". The drill count comes from totalDrills instead.
                    Text(
                        text = "${plan.practiceDate}  •  ${planWithDrills.totalDrills} drills  •  ${drills.sumOf { it.minutes ?: 0 }} min",
                        style = MaterialTheme.typography.bodySmall,
                        color = WarmSecondaryText
                    )
                }
                // The chevron appears only on expandable cards. Its icon and spoken description
                // follow the expanded state.
                if (expandable) {
                    Icon(
                        imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                        contentDescription = if (expanded) "Hide drills" else "Show drills",
                        tint = WarmSecondaryText
                    )
                }
            }
            // Categories keep first-seen order, with blanks and duplicates dropped. For example,
            // drills in categories A, B and A give "A · B".
            if (categories.isNotEmpty()) {
                Text(categories.joinToString(" · "), style = MaterialTheme.typography.labelSmall, color = SlateBlueAccent)
            }
            // Notes are clipped to two lines with an ellipsis, so long notes cannot stretch the
            // card.
            if (!plan.coachNotes.isNullOrBlank()) {
                Text(
                    text = plan.coachNotes,
                    style = MaterialTheme.typography.bodySmall,
                    color = WarmSecondaryText,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Start and Clone are always shown. Save as Template appears only when a handler is
            // passed.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Button(
                    onClick = onPlanSelect,
                    colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
                ) { Text("Start") }
                OutlinedButton(onClick = onOpenPlan) { Text("Clone") }
                if (onSaveClick != null) {
                    TextButton(onClick = onSaveClick) { Text("Save as Template") }
                }
            }
            // The section is visible only when both flags are true. A non-expandable card
            // therefore never shows it.
            AnimatedVisibility(visible = expandable && expanded) {
                // The sorted drills, the clone handler and the delete handler are passed on, and
                // the result is called with this AnimatedVisibility scope.
                CreatedPracticeCardAnimatedContent(drills, onOpenPlan, onDeletePlan)(this)
            }
        }
    }
}

/**
 * The opened part of a created plan card: its drills in order, then clone and delete.
 */
@Composable
fun CreatedPracticeCardContent(
    drills: List<PracticePlanDrill>,
    onClone: () -> Unit,
    onDeletePlan: () -> Unit
) {
    // The drills are listed in the order given and are not sorted here, so the caller must pass
    // them already ordered.
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Each drill becomes one line, such as "1. Passing (10 min) – Lead: A". A null name shows
        // as "Drill" and null minutes as 0. A blank or null lead coach adds nothing.
        drills.forEachIndexed { index, drill ->
            Text(
                text = "${index + 1}. ${drill.drillName ?: "Drill"} (${drill.minutes ?: 0} min)" +
                    (drill.leadCoach?.takeIf { it.isNotBlank() }?.let { " – Lead: $it" } ?: ""),
                style = MaterialTheme.typography.bodySmall,
                color = WarmDarkText
            )
        }
        // Clone and delete sit together below the drills.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onClone) { Text("Clone to Planner") }
            // Delete is drawn in the theme's error color.
            TextButton(onClick = onDeletePlan) { Text("Delete", color = MaterialTheme.colorScheme.error) }
        }
    }
}
