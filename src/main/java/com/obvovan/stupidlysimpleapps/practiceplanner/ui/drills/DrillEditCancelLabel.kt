/*
 * Provides the Cancel label as button row content, with the text colored by the theme's
 * WarmDarkText, imported under a lowercase alias.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

internal object DrillEditCancelLabel {
    val content: @Composable RowScope.() -> Unit = @Composable { Text("Cancel", color = warmDarkText) }
}
