/*
 * Shows the fixed label "Never Run" as plain text in the default style.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun NeverRunText() {
    Text("Never Run")
}
