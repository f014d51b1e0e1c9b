/*
 * Holds a composable lambda that shows "Unsaved Changes" in bold. Its colour is the theme's
 * WarmDarkText, imported under a lowercase alias.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

internal object DrillEditUnsavedDialogTitle {
    val content: @Composable () -> Unit = @Composable { Text("Unsaved Changes", color = warmDarkText, fontWeight = FontWeight.Bold) }
}
