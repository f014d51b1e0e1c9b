/*
 * Shows the filled Material Share icon tinted WarmDarkText. It handles no clicks, so sharing is
 * left to the wrapping button.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText

@Composable
internal fun ShareAnalyticsIcon() {
    // Accessibility services read contentDescription aloud, and tint replaces the vector's own
    // color.
    Icon(
        imageVector = Icons.Default.Share,
        contentDescription = "Share Analytics",
        tint = WarmDarkText
    )
}
