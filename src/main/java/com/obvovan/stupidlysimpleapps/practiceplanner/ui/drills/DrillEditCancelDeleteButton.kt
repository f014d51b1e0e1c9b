/*
 * Renders the Cancel button of the delete confirmation. A click only sets the shared dialog flag
 * to false, which closes the dialog without touching the drill.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DrillEditCancelDeleteButton(
    private val showDeleteDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                showDeleteDialog.value = false
            },
            content = { Text("Cancel") }
        )
    }
}
