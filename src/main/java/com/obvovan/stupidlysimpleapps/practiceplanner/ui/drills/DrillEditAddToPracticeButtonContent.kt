/*
 * Supplies the inner row of an add-to-active-practice button: an 18dp plus icon, an 8dp gap, then
 * bold white text. It is typed with RowScope as receiver so a button's content slot lays the three
 * children out side by side.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object DrillEditAddToPracticeButtonContent {
    val content: @Composable RowScope.() -> Unit = @Composable {
            // The icon has no content description, so accessibility services treat it as
            // decorative and read only the text.
            Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text("Add to Active Practice", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
