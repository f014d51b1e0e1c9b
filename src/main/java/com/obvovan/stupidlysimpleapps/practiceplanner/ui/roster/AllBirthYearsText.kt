/*
 * Composable lambda that shows the fixed text "All Birth Years" with default text styling.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val AllBirthYearsText: @Composable () -> Unit = {
    Text("All Birth Years")
}
