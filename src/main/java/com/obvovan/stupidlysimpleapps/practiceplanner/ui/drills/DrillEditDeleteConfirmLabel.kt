/*
 * Provides the bold Delete label as button row content. Its color is read from MaterialTheme's
 * error color during composition, so it tracks whichever color scheme is active.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object DrillEditDeleteConfirmLabel {
    val content: @Composable RowScope.() -> Unit = @Composable { Text("Delete", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold) }
}
