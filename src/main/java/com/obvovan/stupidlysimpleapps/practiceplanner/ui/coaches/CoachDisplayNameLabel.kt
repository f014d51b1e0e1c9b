/*
 * Shows the display name field's label, with the asterisk part of the text itself.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun CoachDisplayNameLabel() {
    Text("Coach Display Name *")
}
