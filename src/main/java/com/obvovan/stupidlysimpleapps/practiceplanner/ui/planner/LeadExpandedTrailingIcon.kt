/*
 * Shows the standard exposed-dropdown arrow for the lead coach menu; reading the flag here
 * recomposes it on open and close.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun LeadExpandedTrailingIcon(leadExpanded: MutableState<Boolean>) {
	ExposedDropdownMenuDefaults.TrailingIcon(leadExpanded.value)
}
