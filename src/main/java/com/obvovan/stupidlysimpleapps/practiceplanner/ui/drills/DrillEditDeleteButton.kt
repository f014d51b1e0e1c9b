/*
 * Renders the Delete button of the confirmation dialog. A click hides the dialog, asks the view
 * model to delete the drill, and then navigates back.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DrillEditDeleteButton(
    private val model: DrillEditViewModel,
    private val onNavigateBack: Function0<Unit>,
    private val showDeleteDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                showDeleteDialog.value = false
                model.deleteDrill()
                onNavigateBack()
            },
            content = { Text("Delete") }
        )
    }
}
