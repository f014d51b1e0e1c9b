/*
 * Draws a white plus icon labelled "Add to Active Practice", with no modifier, so it takes Icon's
 * default size.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun DrillEditAddToPracticeIcon() {
    Icon(Icons.Default.Add, "Add to Active Practice", tint = Color.White)
}
