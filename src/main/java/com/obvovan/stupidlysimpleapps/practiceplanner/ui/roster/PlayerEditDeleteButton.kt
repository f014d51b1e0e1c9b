/*
 * Renders the destructive confirm button of the player delete dialog. A click asks the roster view
 * model to delete the shown player, closes the dialog by clearing the shared flag, and then
 * reports through the success callback.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerWithPositions

internal class PlayerEditDeleteButton(
    private val playerWithPos: PlayerWithPositions?,
    private val rosterViewModel: RosterViewModel,
    private val onDeleteSuccess: () -> Unit,
    private val showDeleteConfirmDialog: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // With a null playerWithPos a click still closes the dialog and calls onDeleteSuccess,
        // only skipping the delete request.
        Button(
            onClick = {
                playerWithPos?.let { rosterViewModel.deletePlayer(it.player) }
                showDeleteConfirmDialog.value = false
                onDeleteSuccess()
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error,
            ),
        ) { Text("Löschen") }
    }
}
