/*
 * Shows a bold white "High-Level Stats" heading, callable only inside a RowScope.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.HighLevelStatsLabel() {
    // The color is fixed to white, so it ignores the theme's content color.
    Text("High-Level Stats", color = Color.White, fontWeight = FontWeight.Bold)
}
