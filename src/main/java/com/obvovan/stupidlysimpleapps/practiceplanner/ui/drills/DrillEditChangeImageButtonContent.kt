/*
 * Fills a button row with a 16 dp edit icon, a 4 dp gap and the word "Change", placed in that
 * order by the calling RowScope.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.DrillEditChangeImageButtonContent() {
    // The description is null because the "Change" text next to it already names the button.
    Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(16.dp));
    Spacer(modifier = Modifier.width(4.dp));
    Text("Change")
}
