/*
 * Shows a fixed line of example names with default text styling.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun CoachNameHint() {
    Text("e.g. Chris, Jesse, Alex")
}
