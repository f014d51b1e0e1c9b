/*
 * Stores example placeholder text for the drill name as a composable lambda with no receiver.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DrillEditNamePlaceholder {
    val content: @Composable () -> Unit = @Composable { Text("e.g., 3v2 Counter Attack") }
}
