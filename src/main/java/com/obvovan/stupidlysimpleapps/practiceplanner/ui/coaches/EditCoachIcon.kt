/*
 * Draws the standard edit icon with an accessibility label, and its size and tint come from Icon's
 * defaults.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun EditCoachIcon() {
    Icon(Icons.Default.Edit, contentDescription = "Edit Coach")
}
