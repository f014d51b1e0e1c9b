/*
 * Provides the Discard label as button row content, tinted with the error color of the current
 * MaterialTheme.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DrillEditDiscardLabel {
    val content: @Composable RowScope.() -> Unit = @Composable { Text("Discard", color = MaterialTheme.colorScheme.error) }
}
