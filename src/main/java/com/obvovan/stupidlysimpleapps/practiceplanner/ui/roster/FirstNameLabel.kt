/*
 * Label lambda that shows "First Name *", with the trailing asterisk as part of the literal text.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val FirstNameLabel: @Composable () -> Unit = {
    Text("First Name *")
}
