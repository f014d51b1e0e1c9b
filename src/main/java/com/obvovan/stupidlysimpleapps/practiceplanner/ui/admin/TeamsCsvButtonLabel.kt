/*
 * Produces team-export button content with a group icon and a label that carries the current team
 * count. The class wraps a State of the admin UI state, and its RowScope invoke operator lets
 * callers emit the row content by calling the instance. Because the State is read during
 * composition, the count stays in step with the state.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Button content for exporting teams as CSV, showing the current team count.
 */
class TeamsCsvButtonLabel(private val uiStateDelegate: State<DataAdminUiState>) {
    @Composable
    operator fun RowScope.invoke() {
        Icon(
            imageVector = Icons.Default.Groups,
            contentDescription = null,
            tint = Color.White,
        )
        Spacer(Modifier.width(8.dp))
        // The label is read fresh on each composition, so a totalTeams of 3 renders "Export Teams
        // CSV (3)".
        Text("Export Teams CSV (${uiStateDelegate.value.totalTeams})", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
