/*
 * Label lambda that shows "Jersey #"; unlike the name labels, it has no asterisk.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val JerseyNumberLabel: @Composable () -> Unit = {
    Text("Jersey #")
}
