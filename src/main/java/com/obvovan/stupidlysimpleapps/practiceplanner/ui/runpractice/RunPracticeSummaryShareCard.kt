/*
 * Draws a practice summary as one fixed, unscrolled layout. A green header band holds the title
 * and a one-line summary. Below it come the optional coach notes, one numbered row per drill and a
 * footer line. Each drill row looks up its category by name in drillCatalog, and shows the drill's
 * coaches when either is set and its own minutes. The header total is the passed-in
 * totalTimeMinutes, not a sum of the row minutes, while the drill count there is the size of the
 * drills list.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText

/**
 * Image card summing up a practice: date, total minutes, coach notes and every drill in order.
 * It is drawn at a fixed width with no scrolling, so it can be recorded whole into a graphics
 * layer and shared as a picture.
 */
@Composable
fun RunPracticeSummaryShareCard(
    practiceDate: String,
    totalTimeMinutes: Int,
    coachNotes: String?,
    drills: List<PracticePlanDrill>,
    drillCatalog: List<Drill>
) {
    // The outer column fixes the card at 360dp wide. The warm background covers the whole picture,
    // so no transparent area ends up in the captured image.
    Column(
        modifier = Modifier
            .width(360.dp)
            .background(WarmBackground)
    ) {
        // The header band fills the card's width before its padding is applied, so the green
        // reaches both edges.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(PitchGreenPrimary)
                .padding(16.dp)
        ) {
            Text(
                text = "⚽ Practice Plan",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = Color.White
            )
            // With 3 drills and 45 passed in, this reads "<practiceDate>  •  3 drills  •  45 min".
            Text(
                text = "$practiceDate  •  ${drills.size} drills  •  $totalTimeMinutes min",
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White
            )
        }
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Null, empty or whitespace-only notes skip both the notes text and its divider, so
            // the drill list starts right under the header.
            if (!coachNotes.isNullOrBlank()) {
                Text(
                    text = "Coach Notes: $coachNotes",
                    style = MaterialTheme.typography.bodySmall,
                    color = WarmSecondaryText
                )
                HorizontalDivider()
            }
            // Drills are listed by their stored order, whatever order the list arrived in.
            drills.sortedBy { it.drillOrder }.forEachIndexed { index, drill ->
                // The category comes from the drill bank entry with the same name, if any.
                val category = drillCatalog
                    .find { it.drillName.equals(drill.drillName, ignoreCase = true) }
                    ?.category?.takeIf { it.isNotBlank() }
                // Each row has three parts: the position number, a middle column that takes the
                // spare width, and the minutes at the far end.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The number is the drill's position after sorting, not its drillOrder value.
                    // For example, drills with orders 2, 5 and 9 show as 1., 2. and 3.
                    Text(
                        text = "${index + 1}.",
                        fontWeight = FontWeight.Bold,
                        color = SlateBlueAccent
                    )
                    // weight(1f) gives this column the width the number and minutes leave over,
                    // which pushes the minutes to the right edge.
                    Column(modifier = Modifier.weight(1f)) {
                        // A drill with a null name is shown as "Drill".
                        Text(
                            text = drill.drillName ?: "Drill",
                            fontWeight = FontWeight.Bold,
                            color = WarmDarkText
                        )
                        // category is null when no catalog name matches or the matching category
                        // is blank, so no empty label line is drawn.
                        if (category != null) {
                            Text(category, style = MaterialTheme.typography.labelSmall, color = WarmSecondaryText)
                        }
                        // The line appears when either coach is set, and a missing side is left
                        // empty. For example, only a lead coach "A" gives "Lead: A  |  Setup: ".
                        if (!drill.leadCoach.isNullOrBlank() || !drill.setupCoach.isNullOrBlank()) {
                            Text(
                                text = "Lead: ${drill.leadCoach.orEmpty()}  |  Setup: ${drill.setupCoach.orEmpty()}",
                                style = MaterialTheme.typography.labelSmall,
                                color = WarmSecondaryText
                            )
                        }
                    }
                    // A drill with null minutes shows "0 min".
                    Text(
                        text = "${drill.minutes ?: 0} min",
                        fontWeight = FontWeight.Bold,
                        color = WarmDarkText
                    )
                }
            }
            // The footer follows the last drill and is drawn even when there are no drills.
            HorizontalDivider()
            Text(
                text = "Generated with Practice Planner App",
                style = MaterialTheme.typography.labelSmall,
                color = WarmSecondaryText
            )
        }
    }
}
