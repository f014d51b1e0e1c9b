/*
 * Shows a bold white "Most Frequent Drills (Top 8)" heading, callable only inside a RowScope.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.MostFrequentDrillsLabel() {
    // The "8" is literal text here and is not tied to any value in this file.
    Text(
        "Most Frequent Drills (Top 8)",
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}
