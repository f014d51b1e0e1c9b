/*
 * Renders the Save button of the unsaved-changes dialog. A click hides the dialog and asks the
 * view model to save the drill.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DrillEditSaveButton(
    private val model: DrillEditViewModel,
    private val showUnsavedDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                showUnsavedDialog.value = false
                model.saveDrill()
            },
            content = { Text("Save") }
        )
    }
}
