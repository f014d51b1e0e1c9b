/*
 * Renders the drill's default duration for the shared card as bold small text in the warm dark
 * colour. The text is a little smaller when the card is drawn for a screenshot.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

internal class MasterDrillShareCardDuration(
    private val uiState: DrillEditUiState,
    private val isForScreenshot: Boolean
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "Duration: ${if (uiState.defaultDuration.isNotBlank()) uiState.defaultDuration else "10"} mins",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = warmDarkText,
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = if (isForScreenshot) 10.sp else 11.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
