package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Full-page form to edit a player's profile and positions, or to add one when [playerId] is 0.
 *
 * @param viewModel Roster view model that looks the player up and saves or deletes it
 * @param playerId Id of the player to edit; 0 opens an empty form for a new player
 * @param onBack Called by the back arrow and Cancel
 * @param onSaved Called after a save or a delete has been handed to the view model
 */
@Composable
fun PlayerEditScreen(
    viewModel: RosterViewModel,
    playerId: Int,
    onBack: () -> Unit,
    onSaved: () -> Unit
) {
    // The player is looked up in the roster list, so that list is widened to every status; an
    // inactive player could not be found under the default Active filter.
    LaunchedEffect(Unit) { viewModel.setStatusFilter(RosterStatusFilter.ALL) }
    val players by viewModel.playersWithPositions.collectAsState()
    val playerWithPos = players.find { it.player.id == playerId }

    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    val jerseyNumber = remember { mutableStateOf("") }
    val birthYear = remember { mutableStateOf("") }
    val isActive = remember { mutableStateOf(true) }
    val selectedPositions = remember { mutableStateOf(setOf<String>()) }
    val primaryPosition = remember { mutableStateOf("") }
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }

    // Fills the form once the player arrives; a new emission for the same player refills it.
    LaunchedEffect(playerWithPos) {
        playerWithPos?.let { pwp ->
            firstName.value = pwp.player.firstName
            lastName.value = pwp.player.lastName
            jerseyNumber.value = pwp.player.jerseyNumber?.toString() ?: ""
            birthYear.value = pwp.player.birthYear?.toString() ?: ""
            isActive.value = pwp.player.isActive
            selectedPositions.value = pwp.positions.map { it.position }.toSet()
            primaryPosition.value = pwp.primaryPosition ?: ""
        }
    }

    val save = {
        // Like the add dialog, both names are required; otherwise the tap does nothing.
        if (firstName.value.isNotBlank() && lastName.value.isNotBlank()) {
            val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            val base = playerWithPos?.player
                ?: Player(firstName = "", lastName = "", jerseyNumber = null, birthYear = null, createdAt = now, updatedAt = now)
            val player = base.copy(
                firstName = firstName.value.trim(),
                lastName = lastName.value.trim(),
                jerseyNumber = jerseyNumber.value.toIntOrNull(),
                birthYear = birthYear.value.toIntOrNull(),
                isActive = isActive.value,
                updatedAt = now
            )
            viewModel.savePlayer(player, playerPositionsOf(player.id, selectedPositions.value, primaryPosition.value))
            onSaved()
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(WarmBackground)) {
        Row(
            modifier = Modifier.fillMaxWidth().background(WarmDarkText).padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Text(
                text = if (playerId != 0) "Edit Player Profile" else "Add New Player",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                color = Color.White
            )
        }

        // An existing player is still loading while it is missing from the list.
        if (playerId != 0 && playerWithPos == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        PlayerProfileFields(firstName, lastName, jerseyNumber, birthYear, selectedPositions, primaryPosition)
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("Active Roster Member", color = WarmDarkText, fontWeight = FontWeight.Bold)
                            Switch(
                                checked = isActive.value,
                                onCheckedChange = { isActive.value = it },
                                colors = SwitchDefaults.colors(checkedTrackColor = PitchGreenPrimary)
                            )
                        }
                    }
                }

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onBack, content = CancelTextButtonContent)
                    TextButton(onClick = save, content = SaveTextButtonContent)
                }

                if (playerWithPos != null) {
                    OutlinedButton(
                        onClick = { showDeleteConfirmDialog.value = true },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.error)
                    ) {
                        Text("Delete Player", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }

    if (showDeleteConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirmDialog.value = false },
            title = { Text("Delete Player?", fontWeight = FontWeight.Bold) },
            text = { Text("Remove ${firstName.value} ${lastName.value} from the squad?") },
            confirmButton = {
                PlayerEditDeleteButton(playerWithPos, viewModel, onSaved, showDeleteConfirmDialog).Content()
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmDialog.value = false }, content = CancelTextButtonContent)
            },
            containerColor = WarmBackground
        )
    }
}
