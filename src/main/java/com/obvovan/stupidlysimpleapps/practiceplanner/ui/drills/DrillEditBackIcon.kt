/*
 * Draws the auto-mirrored back arrow in white, labelled "Back to Drills". Auto-mirroring makes it
 * point the other way in right-to-left layouts.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun DrillEditBackIcon() {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back to Drills",
        tint = Color.White
    )
}
