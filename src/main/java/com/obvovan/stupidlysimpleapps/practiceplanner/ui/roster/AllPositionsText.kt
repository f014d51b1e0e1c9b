/*
 * Composable lambda that shows the fixed text "All Positions" with default text styling.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val AllPositionsText: @Composable () -> Unit = {
    Text("All Positions")
}
