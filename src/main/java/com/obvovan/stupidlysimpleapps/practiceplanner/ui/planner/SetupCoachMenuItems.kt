/*
 * Builds one dropdown row per coach, labelled "name (role)". Tapping a row makes that coach the
 * setup coach, reports the coaches and notes, then closes the menu.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Coach

@Composable
internal fun ColumnScope.SetupCoachMenuItems(
	availableCoaches: List<Coach>,
	setupCoach: MutableState<String>,
	onCoachesAndNotesChanged: (String?, String?, String?) -> Unit,
	leadCoach: MutableState<String>,
	customNotes: MutableState<String>,
	setupExpanded: MutableState<Boolean>,
) {
	for (coach in availableCoaches) {
		// The click handler is remembered per coach, so it is rebuilt only when one of its keys
		// changes.
		DropdownMenuItem(
			text = { Text("${coach.displayName} (${coach.role})") },
			onClick = remember(setupCoach, coach, onCoachesAndNotesChanged, leadCoach, customNotes) {
				{
					// The setup coach is written first, so the callback below reads the new name
					// and not the old one.
					setupCoach.value = coach.displayName
					// Arguments go lead, setup, notes, the same order the lead menu uses, so the
					// lead and notes go out unchanged.
					onCoachesAndNotesChanged(
						leadCoach.value,
						setupCoach.value,
						customNotes.value,
					)
					setupExpanded.value = false
				}
			},
		)
	}
}
