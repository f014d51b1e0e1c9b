/*
 * Shows the fixed word "Cancel" in WarmDarkText.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText

@Composable
internal fun RowScope.CancelLabel() {
    Text("Cancel", color = WarmDarkText)
}
