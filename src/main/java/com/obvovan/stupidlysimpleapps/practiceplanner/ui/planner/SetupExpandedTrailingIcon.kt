package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun SetupExpandedTrailingIcon(setupExpanded: MutableState<Boolean>) {
	// Reading setupExpanded.value here makes the arrow follow the menu's open state.
	ExposedDropdownMenuDefaults.TrailingIcon(setupExpanded.value)
}
