/*
 * Draws a plus icon, labelled for screen readers as adding a coach, at a fixed 32 dp size.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AddCoachIcon() {
    // The explicit size replaces the default size that Icon would otherwise use.
    Icon(Icons.Default.Add, contentDescription = "Add Coach", modifier = Modifier.size(32.dp))
}
