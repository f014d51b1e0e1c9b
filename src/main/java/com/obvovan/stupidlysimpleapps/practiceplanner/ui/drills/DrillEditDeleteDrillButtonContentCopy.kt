/*
 * Builds the row content for a destructive button: an 18.dp delete icon, an 8.dp gap, then a bold
 * "Delete Drill" label. It is meant to be passed as a button's RowScope content slot.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object DrillEditDeleteDrillButtonContentCopy {
    /**
     * Same content as DrillEditDeleteDrillButtonContent, but a separate value, so editing one label leaves
     * the other unchanged.
     */
    val content: @Composable RowScope.() -> Unit = @Composable {
            // There is no description because the label that follows names the action. At 18.dp
            // the icon is smaller than the 24.dp Material default, so it sits level with the text.
            Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            // No color is set, so the label takes the content color of the button it is placed in.
            Text("Delete Drill", fontWeight = FontWeight.Bold)
    }
}
