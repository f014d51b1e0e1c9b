/*
 * Renders the drill description as Markdown inside a padded box on the shared drill card. The
 * isForScreenshot flag picks one of two fixed sets of padding, body size, heading size and line
 * height.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.components.MarkdownText

internal class MasterDrillShareCardDescription(
    private val isForScreenshot: Boolean,
    private val uiState: DrillEditUiState
) {
    @Composable
    operator fun invoke() {
        // Only the text of the description is passed to MarkdownText; nothing else in the
        // description value is used here.
        val markdown = uiState.description.text

        // Screenshots use tighter padding and smaller text sizes
        Box(modifier = Modifier.padding(if (isForScreenshot) 8.dp else 12.dp)) {
            MarkdownText(
                text = markdown,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = if (isForScreenshot) 11.sp else 15.sp,
                headingFontSize = if (isForScreenshot) 13.sp else 18.sp,
                lineHeight = if (isForScreenshot) 15.sp else 22.sp,
            )
        }
    }
}
