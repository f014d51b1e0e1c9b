/*
 * Shows a dialog for naming a new team and choosing how its drill bank starts: the default bank, a
 * CSV file picked through the system content picker, or empty. Remembered state holds the typed
 * name, the chosen option index, the picked Uri and a display label. The picker's result callback
 * fills in the Uri and label and selects the CSV option. Create works only with a non-blank name;
 * it passes the trimmed name, the index and the Uri to onCreateTeam and then calls onDismiss, so
 * the caller does not have to close the dialog itself.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText

/**
 * Holds all of its state locally, so the caller learns nothing until Create is pressed, and Cancel
 * or dismissal reports no choices.
 */
@Composable
fun CreateTeamDialog(
    onDismiss: () -> Unit,
    onCreateTeam: (teamName: String, optionIndex: Int, csvUri: Uri?) -> Unit
) {
    // Kept exactly as typed; trimming happens only when the team is submitted.
    var newTeamName by remember { mutableStateOf("") }
    // Index 0 is the default bank and 2 is an empty start; the dialog opens with 0 selected.
    var selectedDrillOption by remember { mutableIntStateOf(0) } // 1: CSV file
    var selectedCsvUri by remember { mutableStateOf<Uri?>(null) }
    var csvFileName by remember { mutableStateOf<String?>(null) }

    // File picker for the CSV drill bank
    val csvLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            // A cancelled picker delivers null, which skips this block and leaves the earlier Uri,
            // label and option as they were.
            selectedCsvUri = uri
            // Fixed label shown in the UI instead of the real file name
            csvFileName = "Selected CSV File"
            // Selects the CSV option again once a file actually arrives, in addition to the click
            // handlers that select it before launching.
            selectedDrillOption = 1
        }
    }

    // Tapping outside the dialog or pressing back routes to onDismiss, the same as Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = WarmBackground,
        confirmButton = {
            Button(
                onClick = {
                    if (newTeamName.isNotBlank()) {
                        // The name is checked again here as well as through the enabled flag.
                        // Surrounding spaces are removed, so "  Lions " is passed as "Lions".
                        onCreateTeam(newTeamName.trim(), selectedDrillOption, selectedCsvUri)
                        // Runs after onCreateTeam, so the caller receives the values before it is
                        // asked to close the dialog.
                        onDismiss()
                    }
                },
                enabled = newTeamName.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
            ) { Text("Create") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("New Team") },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // An edit that would push the text past 128 characters is dropped as a whole. For
                // example, a paste that takes 120 characters to 130 leaves the original 120
                // unchanged.
                OutlinedTextField(
                    value = newTeamName,
                    onValueChange = { if (it.length <= 128) newTeamName = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Team Name") },
                    placeholder = { Text("Enter a team name") },
                    singleLine = true
                )

                Text(
                    text = "Drill Bank Setup",
                    color = WarmDarkText,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
                )

                // The whole card is clickable as well as the radio button, and both set the same
                // index.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedDrillOption = 0 },
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = selectedDrillOption == 0,
                            onClick = { selectedDrillOption = 0 }
                        )
                        Text("Default Drill Bank")
                    }
                }

                // Custom CSV
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            selectedDrillOption = 1
                            csvLauncher.launch("text/*") // Opens the system file picker
                        },
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = selectedDrillOption == 1,
                            onClick = {
                                selectedDrillOption = 1
                                csvLauncher.launch("text/*")
                            }
                        )
                        // Once any file has been picked, this shows the fixed label; until then it
                        // shows the import prompt.
                        Text(csvFileName ?: "Import from CSV")
                    }
                }

                // Selects option 2 without touching the stored Uri.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedDrillOption = 2 },
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Mirrors the card's click, so tapping the button and tapping the row give
                        // the same result.
                        RadioButton(
                            selected = selectedDrillOption == 2,
                            onClick = { selectedDrillOption = 2 }
                        )
                        Text("Start Empty")
                    }
                }
            }
        }
    )
}
