/*
 * Renders a read-only card for one planned drill in the peek overlay. It combines the planned
 * drill's own name, duration, coaches and notes with the optional bank drill's category and its
 * description with markdown stripped. The numbered badge shows displayPosition exactly as the
 * caller passes it. Each optional line is left out when its value is null or blank. The column
 * scrolls when the text is taller than the space the overlay gives the card.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText
import com.obvovan.stupidlysimpleapps.practiceplanner.util.DataSanitizer

/**
 * Read-only preview of one planned drill for the peek overlay. The base drill from the bank adds
 * the category and description; it may be null, for example for a cloned custom drill.
 */
@Composable
internal fun PlannedDrillPeekPreviewCard(
    drill: PlannedDrill,
    base: Drill?,
    displayPosition: Int,
) {
    // Keyed on the description, so markdown is stripped only when it changes.
    val description = remember(base?.description) { DataSanitizer.stripMarkdown(base?.description) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Padding comes before verticalScroll, so the 16 dp inset stays fixed and only the content
        // inside it scrolls.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The badge prints displayPosition unchanged, so any 1-based numbering has to come
                // from the caller.
                Surface(shape = CircleShape, color = SlateBlueAccent) {
                    Text(
                        text = "$displayPosition",
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                }
                Text(
                    text = drill.name,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = WarmDarkText
                )
            }
            // The category falls back to "General" when base is null, when its category is null,
            // or when the category is only whitespace; for example, 15 minutes with a category of
            // " " reads "15 min  •  General".
            Text(
                text = "${drill.durationMinutes} min  •  ${base?.category?.takeIf { it.isNotBlank() } ?: "General"}",
                style = MaterialTheme.typography.labelMedium,
                color = WarmSecondaryText
            )
            // Each of these three lines is left out when its value is null, empty or only
            // whitespace, so a drill with no coaches and no notes shows just the header rows.
            if (!drill.leadCoach.isNullOrBlank()) {
                Text("Lead: ${drill.leadCoach}", style = MaterialTheme.typography.bodySmall, color = WarmDarkText)
            }
            if (!drill.setupCoach.isNullOrBlank()) {
                Text("Setup: ${drill.setupCoach}", style = MaterialTheme.typography.bodySmall, color = WarmDarkText)
            }
            if (!drill.customNotes.isNullOrBlank()) {
                Text("Notes: ${drill.customNotes}", style = MaterialTheme.typography.bodyMedium, color = WarmDarkText)
            }
            // description is a non-null String here, so only the blank check decides whether this
            // line appears, and text that is only whitespace is dropped.
            if (description.isNotBlank()) {
                Text(description, style = MaterialTheme.typography.bodyMedium, color = WarmSecondaryText)
            }
        }
    }
}
