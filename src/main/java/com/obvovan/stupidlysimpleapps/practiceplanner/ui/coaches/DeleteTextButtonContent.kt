/*
 * Renders the delete label as row-scoped content, colored to signal a destructive action.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.DeleteTextButtonContent() {
    // The color is the theme's error color, so it matches the error tint used on the delete icon.
    Text(
        text = "Delete",
        color = MaterialTheme.colorScheme.error,
    )
}
