/*
 * Shows the filled Material Refresh icon tinted WarmDarkText. It handles no clicks, so any refresh
 * action belongs to whatever wraps it.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText

@Composable
internal fun RefreshStatsIcon() {
    // Accessibility services read contentDescription aloud, and tint replaces the vector's own
    // color.
    Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = "Refresh Stats",
        tint = WarmDarkText
    )
}
