/*
 * Draws the italic-format icon at 20 dp, labelled "Italic", in the surrounding content colour. Its
 * size matches the other formatting icons.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun DrillEditItalicIcon() {
    Icon(Icons.Default.FormatItalic, "Italic", modifier = Modifier.size(20.dp))
}
