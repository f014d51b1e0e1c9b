/*
 * Supplies a plain cancel label for a row-scoped content slot.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.CancelButtonContent() {
    Text("Cancel")
}
