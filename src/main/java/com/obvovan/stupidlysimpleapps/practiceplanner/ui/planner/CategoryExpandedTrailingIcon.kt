/*
 * Shows the standard exposed-dropdown arrow for the category menu, its direction following the
 * expanded flag.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun CategoryExpandedTrailingIcon(categoryDropdownExpanded: MutableState<Boolean>) {
	// Reading the state's value here makes the icon recompose whenever the flag flips.
	ExposedDropdownMenuDefaults.TrailingIcon(categoryDropdownExpanded.value)
}
