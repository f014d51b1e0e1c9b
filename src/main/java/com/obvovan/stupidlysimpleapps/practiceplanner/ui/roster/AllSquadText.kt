/*
 * Composable lambda that shows the fixed text "All Squad" with default text styling.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val AllSquadText: @Composable () -> Unit = { Text("All Squad") }
