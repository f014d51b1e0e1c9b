/*
 * Shows the coach list from the view model and routes every change back to it through dialogs.
 * Three remembered state values decide which dialog is open: a flag for adding, and the coach
 * being edited or deleted. Card callbacks only set that state. Each dialog calls the view model
 * and then clears its own state, which closes it. An empty list shows a prompt with its own add
 * button. Otherwise a lazy list keyed by username is shown. The floating add button is drawn in
 * both cases.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Coach
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText

/**
 * Coach list with add, edit, active toggle and delete.
 *
 * @param viewModel Coach data source and actions
 * @param onBack Called by the back arrow
 */
@Composable
fun CoachManagementScreen(
    viewModel: CoachManagementViewModel,
    onBack: () -> Unit
) {
    // Each new list the view model emits recomposes the screen.
    val coaches by viewModel.coaches.collectAsState()

    // All three values are kept with remember, so they survive recomposition but are lost if the
    // composition is recreated, for example on a configuration change.
    var showAddDialog by remember { mutableStateOf(false) }
    // Non-null opens the edit form for this coach. The saved copy starts from this snapshot, so
    // fields the form does not show keep the values they had when the coach was tapped.
    var coachToEdit by remember { mutableStateOf<Coach?>(null) }
    // Non-null opens the delete confirmation, whose message reads this coach's display name.
    var coachToDelete by remember { mutableStateOf<Coach?>(null) }

    // A Box lets the floating button sit over the list at the bottom end.
    Box(modifier = Modifier.fillMaxSize().background(WarmBackground)) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = WarmDarkText)
                }
                Text(
                    text = "Coaches",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = WarmDarkText
                )
            }

            // An empty list gets a prompt with its own add button. The floating button below is
            // still drawn, so both open the same add dialog.
            if (coaches.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("No Coaches Yet", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = WarmDarkText)
                    Spacer(Modifier.height(8.dp))
                    Text("Add the coaches who run your practices.", color = WarmSecondaryText, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(20.dp))
                    Button(
                        onClick = { showAddDialog = true },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary),
                        content = CoachManagementScreenLambdas.addFirstCoachButtonContent
                    )
                }
            } else {
                // The 96dp bottom padding leaves the last card clear of the floating button, which
                // takes about 80dp with its 24dp padding and the default 56dp size.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 96.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keys must be unique within the list, because a LazyColumn rejects a repeated
                    // key. Two coaches with the same username would therefore fail here.
                    items(coaches, key = { it.username }) { coach ->
                        CoachCard(
                            coach = coach,
                            onToggleActive = { viewModel.toggleCoachActive(coach) },
                            onEdit = { coachToEdit = coach },
                            onDelete = { coachToDelete = coach }
                        )
                    }
                }
            }
        }

        // Declared after the Column, so it is drawn on top of the list.
        FloatingActionButton(
            onClick = { showAddDialog = true },
            modifier = Modifier.align(Alignment.BottomEnd).padding(24.dp),
            shape = RoundedCornerShape(16.dp),
            containerColor = PitchGreenPrimary,
            contentColor = Color.White,
            content = CoachManagementScreenLambdas.addCoachIcon
        )
    }

    // Name and role go to addCoach as typed, without trimming. The dialog closes right after the
    // call, whether or not a coach was added.
    if (showAddDialog) {
        CoachDialog(
            title = "Add Coach",
            coach = null,
            onDismiss = { showAddDialog = false },
            onSave = { name, role ->
                viewModel.addCoach(name, role)
                showAddDialog = false
            }
        )
    }

    // Saving trims the name, so "  Sam " is stored as "Sam". A role of only spaces keeps the
    // coach's current role. Any other role is stored untrimmed.
    coachToEdit?.let { coach ->
        CoachDialog(
            title = "Edit Coach",
            coach = coach,
            onDismiss = { coachToEdit = null },
            onSave = { name, role ->
                // The username stays, so the coach keeps its team links.
                viewModel.updateCoach(coach.copy(displayName = name.trim(), role = role.ifBlank { coach.role }))
                coachToEdit = null
            }
        )
    }

    // Confirming deletes the coach and clears the state. Tapping outside or Cancel only clears it.
    coachToDelete?.let { coach ->
        AlertDialog(
            onDismissRequest = { coachToDelete = null },
            title = CoachManagementScreenLambdas.deleteCoachTitle,
            text = { Text("Remove ${coach.displayName} from your coaches?") },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteCoach(coach)
                        coachToDelete = null
                    },
                    content = CoachManagementScreenLambdas.deleteButtonContent
                )
            },
            dismissButton = {
                TextButton(onClick = { coachToDelete = null }, content = CoachManagementScreenLambdas.deleteCancelButtonContent)
            },
            containerColor = WarmBackground
        )
    }
}

/**
 * Stateless: shows one coach and reports taps through its callbacks, never changing the coach
 * itself.
 */
@Composable
private fun CoachCard(
    coach: Coach,
    onToggleActive: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, Color(0xFFE8DFCE))
    ) {
        Row(modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 gives the text column all the width left over, which keeps the switch and
            // both icon buttons at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(coach.displayName, color = WarmDarkText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(coach.role, color = WarmSecondaryText, style = MaterialTheme.typography.bodySmall)
                // The badge appears only for inactive coaches. Active coaches show just name and
                // role.
                if (!coach.isActive) {
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = MaterialTheme.colorScheme.errorContainer,
                        content = CoachManagementScreenLambdas.inactiveLabel
                    )
                }
            }
            // The new checked value is ignored. onToggleActive decides the change, so the switch
            // always reflects coach.isActive from the latest list.
            Switch(
                checked = coach.isActive,
                onCheckedChange = { onToggleActive() },
                colors = SwitchDefaults.colors(checkedTrackColor = PitchGreenPrimary)
            )
            IconButton(onClick = onEdit, content = CoachManagementScreenLambdas.editCoachIcon)
            IconButton(onClick = onDelete, content = CoachManagementScreenLambdas.deleteCoachIcon)
        }
    }
}

/**
 * Add or edit form. A blank name is left to the view model, which adds no coach for it; a blank
 * role falls back to the view model's default when adding and to the current role when editing.
 */
@Composable
private fun CoachDialog(
    title: String,
    coach: Coach?,
    onDismiss: () -> Unit,
    onSave: (String, String) -> Unit
) {
    // Initial values are taken from coach once, when the dialog enters composition. A null coach
    // starts both fields empty.
    var name by remember { mutableStateOf(coach?.displayName ?: "") }
    var role by remember { mutableStateOf(coach?.role ?: "") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = CoachManagementScreenLambdas.coachDisplayNameLabel,
                    placeholder = CoachManagementScreenLambdas.coachNameHint,
                    singleLine = true
                )
                // The placeholder is only a hint. Leaving the field empty submits an empty role,
                // not that text.
                OutlinedTextField(
                    value = role,
                    onValueChange = { role = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Role") },
                    placeholder = { Text("Assistant Coach") },
                    singleLine = true
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(name, role) }) {
                // Save hands over the raw field text. Any trimming or fallback is left to the
                // onSave caller.
                Text("Save", color = PitchGreenPrimary, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = CoachManagementScreenLambdas.cancelButtonContent)
        },
        containerColor = WarmBackground
    )
}
