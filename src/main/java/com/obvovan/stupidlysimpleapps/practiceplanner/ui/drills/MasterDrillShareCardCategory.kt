/*
 * Renders the category label of the shared drill card in bold white small text. A blank category
 * falls back to a fixed name, and the font size depends on whether the card is drawn for a
 * screenshot.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class MasterDrillShareCardCategory(
    private val uiState: DrillEditUiState,
    private val isForScreenshot: Boolean
) {
    @Composable
    operator fun invoke() {
        Text(
            text = if (uiState.category.isNotBlank()) uiState.category else "General",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = if (isForScreenshot) 10.sp else 11.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
