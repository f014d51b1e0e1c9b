/*
 * Label lambda that shows "Last Name *", with the same asterisk style as FirstNameLabel.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val LastNameLabel: @Composable () -> Unit = {
    Text("Last Name *")
}
