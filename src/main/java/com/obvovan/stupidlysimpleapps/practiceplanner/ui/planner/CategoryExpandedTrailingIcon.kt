package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun CategoryExpandedTrailingIcon(categoryDropdownExpanded: MutableState<Boolean>) {
	// Reading categoryDropdownExpanded.value here makes the arrow follow the dropdown's open
	// state.
	ExposedDropdownMenuDefaults.TrailingIcon(categoryDropdownExpanded.value)
}
