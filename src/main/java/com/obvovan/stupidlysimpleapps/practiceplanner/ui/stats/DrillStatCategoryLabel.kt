/*
 * Renders a drill's category as a small bold white label with tight padding, and shows
 * "Uncategorized" when the drill has no category (null).
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun DrillStatCategoryLabel(
    drill: DrillStatItem
) {
    // The label sets no background of its own, so the white text is legible only when the caller
    // draws it over a coloured container.
    Text(
        text = drill.category ?: "Uncategorized",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.Companion.White,
        style = MaterialTheme.typography.labelSmall.copy(
            fontWeight = FontWeight.Companion.Bold
        )
    )
}
