/*
 * Shows a small inactive tag in the theme's small label style, padded to sit as a compact badge.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun InactiveLabel() {
    // onErrorContainer is the scheme's color for content on an errorContainer surface, but no
    // background is set here, so contrast depends on what the caller draws behind it.
    Text(
        "Inactive",
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onErrorContainer,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
    )
}
