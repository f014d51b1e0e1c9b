/*
 * Stores a white edit icon as a composable lambda with no receiver. Unlike the button icons here,
 * it has a content description, so accessibility services announce it.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object DrillEditTitleIcon {
    val content: @Composable () -> Unit = @Composable { Icon(Icons.Default.Edit, contentDescription = "Edit Drill", tint = Color.White) }
}
