/*
 * Renders the same cancel text as CancelButtonContent, also in row scope.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.CancelTextButtonContent() {
    Text("Cancel")
}
