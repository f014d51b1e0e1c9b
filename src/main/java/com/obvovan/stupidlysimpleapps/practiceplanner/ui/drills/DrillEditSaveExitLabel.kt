/*
 * Provides the bold Save & Exit label as button row content. The text is colored with the theme's
 * PitchGreenPrimary, imported under a lowercase alias.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary

internal object DrillEditSaveExitLabel {
    val content: @Composable RowScope.() -> Unit = @Composable { Text("Save & Exit", color = pitchGreenPrimary, fontWeight = FontWeight.Bold) }
}
