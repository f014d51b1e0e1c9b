/*
 * Draws the standard dropdown arrow for the category field; it reads the shared expanded flag, so
 * the arrow turns whenever the menu opens or closes.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CategoryTrailingIcon(categoryExpanded: MutableState<Boolean>) {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryExpanded.value)
}
