/*
 * Draws a planned drill as a composable: an accent-tinted icon beside a column with the drill's
 * description, markdown stripped and capped at four lines. When the raw or stripped text is over
 * 180 characters, a bold underlined link appears, and tapping it passes the drill's temporaryId to
 * the caller's onDrillSelected. The instance is itself the composable lambda, so it fits any
 * @Composable () -> Unit slot.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent as slateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.util.DataSanitizer

// Row showing a planned drill's description, with a "read more" link for long texts
class DrillRowContent(
    val descriptionText: String,
    val onDrillSelected: (String) -> Unit,
    val drill: PlannedDrill
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.EventNote,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = slateBlueAccent
            )
            // weight(1f) gives the column the row width left after the 20dp icon and the 10dp gap,
            // so long text wraps instead of running past the edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Keyed on descriptionText, so stripping reruns only when the text changes, not on
                // every recomposition.
                val plainDescription = remember(descriptionText) {
                    DataSanitizer.stripMarkdown(descriptionText)
                }
                // The ellipsis after four lines stops a long description from growing the row
                // without limit.
                Text(
                    text = plainDescription,
                    style = MaterialTheme.typography.bodyMedium,
                    color = warmDarkText,
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                )
                // Long descriptions may be cut off, so offer the full drill
                if (descriptionText.length > 180 || plainDescription.length > 180) {
                    // Leaves a small gap between the clipped description and the link.
                    Spacer(Modifier.height(4.dp))
                    // The length test counts characters, not rendered lines, so a 200-character
                    // description that fits in four lines on a wide screen still gets this link.
                    Text(
                        text = "read more...",
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = slateBlueAccent,
                            fontWeight = FontWeight.Bold,
                            textDecoration = TextDecoration.Underline
                        ),
                        modifier = Modifier
                            .align(Alignment.End)
                            .clickable { onDrillSelected(drill.temporaryId) }
                    )
                }
            }
        }
    }
}
