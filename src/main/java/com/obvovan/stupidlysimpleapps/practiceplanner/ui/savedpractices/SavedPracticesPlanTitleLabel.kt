/*
 * Shows the plan title field label with a live character count taken from the shared title state.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Plan title label with character count
 */
class SavedPracticesPlanTitleLabel(
    private val newPlanTitle: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // Uses the String length, so the title "Drills" shows "Plan Title (6/50)".
        Text("Plan Title (${newPlanTitle.value.length}/50)")
    }
}
