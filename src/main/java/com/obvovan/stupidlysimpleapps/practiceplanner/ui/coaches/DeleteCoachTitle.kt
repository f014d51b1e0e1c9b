/*
 * Shows the fixed delete heading text with default text styling.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun DeleteCoachTitle() {
    Text("Delete Coach")
}
