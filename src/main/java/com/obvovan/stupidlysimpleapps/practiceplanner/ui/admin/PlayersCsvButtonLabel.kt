/*
 * Builds player-export button content whose label includes the current player count. The class
 * holds a State of the admin UI state rather than a snapshot. Its RowScope invoke operator emits
 * an icon, a spacer and the label in that order. Because the State is read inside the composable,
 * the count updates without rebuilding the object.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Button content for exporting players as CSV, showing the current player count.
 */
class PlayersCsvButtonLabel(private val uiStateDelegate: State<DataAdminUiState>) {
    @Composable
    operator fun RowScope.invoke() {
        Icon(
            imageVector = Icons.Default.Person,
            contentDescription = null,
            tint = Color.White,
        )
        Spacer(Modifier.width(8.dp))
        // If totalPlayers is 0, this renders "Export Players CSV (0)"; the label is shown even
        // when there is nothing to export.
        Text("Export Players CSV (${uiStateDelegate.value.totalPlayers})", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
