/*
 * Shows a bold "Share Drill Analytics" title.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun ShareDrillAnalyticsLabel() {
    // No color is given, so the text takes the surrounding content color.
    Text("Share Drill Analytics", fontWeight = FontWeight.Bold)
}
