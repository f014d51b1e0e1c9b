/*
 * Shows a small bold "Never run" label, padded so it reads as a badge.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun NeverRunBadge() {
    // Draws no background itself. onErrorContainer is the Material color meant for content on an
    // errorContainer surface, which the caller has to draw. The padding adds 8dp on each side and
    // 4dp above and below, inside any background the caller places around it.
    Text(
        text = "Never run",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.onErrorContainer,
        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
    )
}
