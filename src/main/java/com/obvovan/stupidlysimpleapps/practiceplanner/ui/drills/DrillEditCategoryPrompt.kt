/*
 * Stores the plain Select Category prompt as a composable lambda with no receiver, for slot
 * parameters.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DrillEditCategoryPrompt {
    val content: @Composable () -> Unit = @Composable { Text("Select Category") }
}
