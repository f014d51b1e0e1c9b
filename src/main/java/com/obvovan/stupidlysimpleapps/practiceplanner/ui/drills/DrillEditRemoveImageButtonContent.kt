/*
 * Draws the content of a remove-image button as a RowScope extension function: a 16dp trash icon,
 * a 4dp gap, then plain text. The icon and gap are smaller than in the delete-drill row.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.DrillEditRemoveImageButtonContent() {
    Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(16.dp));
    Spacer(modifier = Modifier.width(4.dp));
    Text("Remove")
}
