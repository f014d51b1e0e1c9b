/*
 * Draws the share icon in white, labelled "Share Drill", at Icon's default size.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun DrillEditShareIcon() {
    Icon(Icons.Default.Share, "Share Drill", tint = Color.White)
}
