/*
 * Renders the Discard button of the unsaved-changes dialog. A click hides the dialog and navigates
 * back without calling any save on the view model.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DrillEditDiscardButton(
    private val onNavigateBack: Function0<Unit>,
    private val showUnsavedDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                showUnsavedDialog.value = false
                onNavigateBack()
            },
            content = { Text("Discard") }
        )
    }
}
