/*
 * Draws the bold-format icon at a fixed 20 dp, labelled "Bold". With no tint given, it takes the
 * surrounding content colour.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun DrillEditBoldIcon() {
    Icon(Icons.Default.FormatBold, "Bold", modifier = Modifier.size(20.dp))
}
