/*
 * Shows placeholder text for the drill description field, split into three lines by embedded
 * newlines.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun DrillEditDescriptionPlaceholder() {
    Text("Write drill instructions using Markdown...\n- Highlight text and tap B / I / H / List / Link buttons\n- Markdown formatting renders directly during practice.")
}
