/*
 * Fills a button's row with a plus icon, a 6 dp gap, then the label text, in that order.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.AddFirstCoachButtonContent() {
    // A null description marks the icon as decorative, and the text that follows carries the
    // label.
    Icon(Icons.Default.Add, contentDescription = null)
    Spacer(modifier = Modifier.width(6.dp))
    Text("Add First Coach")
}
