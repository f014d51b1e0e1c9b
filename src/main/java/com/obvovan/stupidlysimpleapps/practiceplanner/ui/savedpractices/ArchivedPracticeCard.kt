/*
 * Draws one archived session as a card. It shows a session heading and a line with the drill count
 * and who archived it. Below that come the drills, numbered in their stored order, then any coach
 * notes and a row of actions. Convert and Clone are always present. The save action is shown only
 * when onSaveClick is non-null, which lets the caller decide per tab.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSurfaceVariant

/**
 * Card of one past session. Convert turns it into a practice plan through onPlanSelect and Clone
 * loads it into the planner through onOpenPlan; the save action appears only when onSaveClick
 * is given.
 */
@Composable
fun ArchivedPracticeCard(
    archived: ArchivedPracticeWithDrills,
    onSaveClick: (() -> Unit)?,
    onOpenPlan: () -> Unit,
    onPlanSelect: () -> Unit
) {
    // Reading practice once keeps the later field accesses short. All header text comes from this
    // record.
    val practice = archived.practice
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = WarmSurfaceVariant)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                text = "Session ${practice.practiceDate}",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = WarmDarkText
            )
            // The count comes from archived.totalDrills, not from counting drills. With 5 drills
            // archived by "A", this reads "5 drills  •  by A"; a null archivedBy appends nothing.
            Text(
                text = "${archived.totalDrills} drills" + (practice.archivedBy?.let { by -> "  •  by $by" } ?: ""),
                style = MaterialTheme.typography.bodySmall,
                color = WarmSecondaryText
            )
            // Archived drills carry no minutes, only their order, name and lead coach.
            archived.drills.sortedBy { drill -> drill.drillOrder }.forEachIndexed { index, drill ->
                Text(
                    text = "${index + 1}. ${drill.drillName ?: "Drill"}" +
                        (drill.leadCoach?.takeIf { lead -> lead.isNotBlank() }?.let { lead -> " – Lead: $lead" } ?: ""),
                    style = MaterialTheme.typography.bodySmall,
                    color = WarmDarkText
                )
            }
            // Notes are shown in full, with no line limit, and only when they are neither null nor
            // blank.
            if (!practice.coachNotes.isNullOrBlank()) {
                Text(practice.coachNotes, style = MaterialTheme.typography.bodySmall, color = WarmSecondaryText)
            }
            // The buttons sit side by side in one row, vertically centred, so the smaller text
            // button lines up with the filled ones.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Button(
                    onClick = onPlanSelect,
                    colors = ButtonDefaults.buttonColors(containerColor = SlateBlueAccent)
                ) { Text("Convert") }
                OutlinedButton(onClick = onOpenPlan) { Text("Clone") }
                // A null onSaveClick leaves out the third button entirely rather than showing it
                // disabled.
                if (onSaveClick != null) {
                    TextButton(onClick = onSaveClick) { Text("Save as Template") }
                }
            }
        }
    }
}
