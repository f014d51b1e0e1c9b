/*
 * Stores the Drill Name label text, asterisk included, as a composable lambda with no receiver.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DrillEditNameLabel {
    val content: @Composable () -> Unit = @Composable { Text("Drill Name *") }
}
