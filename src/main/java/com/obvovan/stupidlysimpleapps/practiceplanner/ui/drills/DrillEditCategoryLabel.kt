/*
 * Stores the plain Category text as a composable lambda with no receiver, for slot parameters.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DrillEditCategoryLabel {
    val content: @Composable () -> Unit = @Composable { Text("Category") }
}
