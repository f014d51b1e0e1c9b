/*
 * Draws export-button content that shows a live drill count. The class keeps a State of the admin
 * UI state and exposes an invoke operator on RowScope, so an instance can be called like a
 * function inside a button's row content. Because the value is read during composition, the label
 * recomposes whenever that State changes.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Button content for exporting master drills as CSV, showing the current drill count.
 */
class MasterDrillsCsvButtonLabel(private val uiStateDelegate: State<DataAdminUiState>) {
    @Composable
    operator fun RowScope.invoke() {
        Icon(
            imageVector = Icons.Default.FitnessCenter,
            contentDescription = null,
            tint = Color.White,
        )
        Spacer(Modifier.width(8.dp))
        // The value is read here, not in the constructor, so each recomposition shows the current
        // count. For example, totalDrills of 12 renders "Export Master Drills CSV (12)".
        Text("Export Master Drills CSV (${uiStateDelegate.value.totalDrills})", color = Color.White, fontWeight = FontWeight.Bold)
    }
}
