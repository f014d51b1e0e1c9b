/*
 * Shows an edit form for one team. The team is looked up by id in the view model's team list, and
 * its fields are copied into local state. The user edits them under length limits and picks an age
 * group from a dropdown. Saving writes a copy of the team back through updateTeam and navigates
 * back. Deleting needs a confirmation dialog first and then calls deleteTeam. A spinner stands in
 * for the form until the team is found. The team whose id is 2 keeps its name locked and gets no
 * delete option.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground as warmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

/**
 * These are the choices in the age-group dropdown, in display order. The field shows whatever the
 * team already stores, so a team whose ageGroup is not in this list still shows that value, and no
 * menu item is highlighted until the user picks one.
 */
private val AGE_GROUPS = listOf(
    "U6", "U7", "U8", "U9", "U10", "U11", 
    "U12", "U13", "U14", "U15", "U16", "U17", "U18", "U19",
    "Elementary", "Middle School", "Jr High", "Sr High",
    "Rec",
    "20-30", "30-40", "40+"
)

/**
 * Renders the screen for the team with teamId. onNavigateBack is invoked after a save, after a
 * confirmed delete, and from both header controls.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamEditScreen(
    mainViewModel: MainViewModel,
    teamId: Int,
    onNavigateBack: () -> Unit
) {
    // Collected as Compose state, so every new list from the view model recomposes the screen and
    // repeats the lookup below.
    val allTeams by mainViewModel.allTeams.collectAsState()
    // This is null while the list does not yet hold this id, and also when no such team exists. In
    // both cases the form is replaced by the spinner.
    val team = allTeams.find { it.id == teamId }

    // These are editable copies of the team's fields. They start at these defaults and are only
    // filled once the effect below sees a non-null team.
    var teamName by remember { mutableStateOf("") }
    var leagueName by remember { mutableStateOf("") }
    var clubName by remember { mutableStateOf("") }
    // "U12" is used before loading and also when the stored team has no age group.
    var ageGroup by remember { mutableStateOf("U12") }
    var description by remember { mutableStateOf("") }
    var ageDropdownExpanded by remember { mutableStateOf(false) }
    // Only the Delete button sets this to true, and that button is hidden for id 2. The dialog
    // checks again on its own.
    var showDeleteConfirmDialog by remember { mutableStateOf(false) }

    // Initialize fields from existing team
    LaunchedEffect(team) {
        // The effect restarts whenever the looked-up team is no longer equal to the previous one.
        // A new emission of a changed team therefore overwrites whatever the user has typed. While
        // team is null, nothing is assigned and the defaults stay.
        if (team != null) {
            teamName = team.name
            // Null optional columns become empty strings so each field always has text. The save
            // handler turns blank text back into null.
            leagueName = team.leagueName ?: ""
            clubName = team.clubName ?: ""
            ageGroup = team.ageGroup ?: "U12"
            description = team.description ?: ""
        }
    }

    // The header is drawn in both the loading and loaded states, so the back controls are
    // available even while the spinner shows.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(warmBackground)
    ) {
        // --- Header Row ---
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(warmDarkText)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(onClick = onNavigateBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White
                )
            }
            // The label is clickable too and does the same as the arrow icon.
            Text(
                text = "Back to Teams Overview",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                color = Color.White,
                modifier = Modifier.clickable { onNavigateBack() }
            )
        }

        // Without a team there is nothing to copy on save or pass to delete. Only the spinner is
        // shown, and the buttons below never appear.
        if (team == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    // Each text field rejects an edit outright when the new text would exceed its
                    // limit, rather than truncating it. The limit is 128 for name, league and
                    // club, and 256 for the description. For example, with 120 characters typed in
                    // the name, pasting 10 more leaves it at 120. Label counters count the
                    // untrimmed text, spaces included. The name field is disabled for the team
                    // whose id is 2.
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Text(
                            text = "Team Profile Details",
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                            color = warmDarkText
                        )

                        // Team Name
                        OutlinedTextField(
                            value = teamName,
                            onValueChange = { if (it.length <= 128) teamName = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Team Name * (${teamName.length}/128)") },
                            singleLine = true,
                            enabled = team.id != 2
                        )

                        // League Name
                        OutlinedTextField(
                            value = leagueName,
                            onValueChange = { if (it.length <= 128) leagueName = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("League Name (${leagueName.length}/128)") },
                            placeholder = { Text("e.g. AYSO, Premier, State High School") },
                            singleLine = true
                        )

                        // Club / School Name
                        OutlinedTextField(
                            value = clubName,
                            onValueChange = { if (it.length <= 128) clubName = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("School or Club Name (${clubName.length}/128)") },
                            placeholder = { Text("e.g. Vipers HS, FC Elite") },
                            singleLine = true
                        )

                        // Dropdown for Age Group
                        ExposedDropdownMenuBox(
                            expanded = ageDropdownExpanded,
                            onExpandedChange = { ageDropdownExpanded = !ageDropdownExpanded },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // The field is read-only and its onValueChange does nothing, so the
                            // age group changes only by picking a menu item. menuAnchor ties the
                            // menu's position and tap handling to this field. The enclosing box's
                            // onExpandedChange flips the flag itself and ignores the value it is
                            // handed.
                            OutlinedTextField(
                                value = ageGroup,
                                onValueChange = { },
                                modifier = Modifier
                                    .menuAnchor()
                                    .fillMaxWidth(),
                                readOnly = true,
                                label = { Text("Age Group *") },
                                trailingIcon = {
                                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = ageDropdownExpanded)
                                }
                            )
                            // Dismissing by tapping outside only closes the menu and keeps the
                            // current selection.
                            ExposedDropdownMenu(
                                expanded = ageDropdownExpanded,
                                onDismissRequest = { ageDropdownExpanded = false },
                                containerColor = MaterialTheme.colorScheme.surfaceVariant
                            ) {
                                // The current selection is drawn bold in the primary green.
                                // Picking an item stores it and closes the menu in one step.
                                AGE_GROUPS.forEach { group ->
                                    DropdownMenuItem(
                                        text = { 
                                            Text(
                                                text = group,
                                                color = if (group == ageGroup) pitchGreenPrimary else warmDarkText,
                                                fontWeight = if (group == ageGroup) FontWeight.Bold else FontWeight.Normal
                                            )
                                        },
                                        onClick = {
                                            ageGroup = group
                                            ageDropdownExpanded = false
                                        }
                                    )
                                }
                            }
                        }

                        // Description
                        OutlinedTextField(
                            value = description,
                            onValueChange = { if (it.length <= 256) description = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Team Description (${description.length}/256)") },
                            placeholder = { Text("e.g. Fall 2025 Premier D2 Season") },
                            singleLine = false,
                            maxLines = 4,
                            minLines = 3
                        )
                    }
                }

                // Save Button
                Button(
                    onClick = {
                        if (teamName.isNotBlank()) {
                            // The isNotBlank check repeats the button's enabled condition, so a
                            // name of only spaces is never saved. Optional fields are trimmed and
                            // stored as null when nothing remains. For example, a league of "  "
                            // becomes null, while " FC Elite " becomes "FC Elite". copy keeps the
                            // id and every unlisted field from the loaded team. ageGroup is passed
                            // as is, since the dropdown only ever holds a list entry or the stored
                            // value.
                            mainViewModel.updateTeam(
                                team.copy(
                                    name = teamName.trim(),
                                    leagueName = leagueName.trim().takeIf { it.isNotBlank() },
                                    clubName = clubName.trim().takeIf { it.isNotBlank() },
                                    ageGroup = ageGroup,
                                    description = description.trim().takeIf { it.isNotBlank() }
                                )
                            )
                            // Navigation happens right after the updateTeam call, without waiting
                            // on any result from it.
                            onNavigateBack()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = teamName.isNotBlank(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = pitchGreenPrimary)
                ) {
                    // The icon has no content description because the text beside it already names
                    // the action.
                    Icon(Icons.Default.Save, contentDescription = null)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(text = "Save Changes", fontWeight = FontWeight.Bold)
                }

                // Delete Button
                if (team.id != 2) {
                    // This button only opens the confirmation dialog; nothing is deleted until the
                    // dialog's confirm button is pressed.
                    OutlinedButton(
                        onClick = { showDeleteConfirmDialog = true },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.error)
                    ) {
                        Icon(Icons.Default.Delete, contentDescription = null, tint = MaterialTheme.colorScheme.error)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(text = "Delete Team", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }

        // --- Delete Confirmation Dialog ---
        if (showDeleteConfirmDialog && team != null && team.id != 2) {
            // The dialog sits outside the else branch, so it checks again that the team is loaded
            // and its id is not 2. The message quotes the name currently in the field, which may
            // differ from the saved name if it was edited without saving. Confirming passes the
            // team as loaded to deleteTeam, closes the dialog, then navigates back.
            AlertDialog(
                onDismissRequest = { showDeleteConfirmDialog = false },
                title = { Text("Delete Team?", fontWeight = FontWeight.Bold) },
                text = { Text("Are you sure you want to delete '$teamName'? This will permanently remove this team and its roster associations.") },
                confirmButton = {
                    Button(
                        onClick = {
                            mainViewModel.deleteTeam(team)
                            showDeleteConfirmDialog = false
                            onNavigateBack()
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                    ) {
                        Text("Delete", fontWeight = FontWeight.Bold)
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDeleteConfirmDialog = false }) {
                        // Cancel and outside-tap dismissal both just clear the flag. The team and
                        // any unsaved edits stay as they were.
                        Text("Cancel")
                    }
                },
                containerColor = warmBackground
            )
        }
    }
}
