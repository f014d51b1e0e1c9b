/*
 * Composable lambda that draws the Material add icon, with "Add Player" as its accessibility
 * description.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val AddPlayerIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Add, "Add Player")
}
