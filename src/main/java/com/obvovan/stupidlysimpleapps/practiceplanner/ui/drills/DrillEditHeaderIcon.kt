/*
 * Draws the format-size icon at 20 dp for the header button. It is labelled "Header (H3)" and uses
 * the default content tint.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun DrillEditHeaderIcon() {
    Icon(Icons.Default.FormatSize, "Header (H3)", modifier = Modifier.size(20.dp))
}
