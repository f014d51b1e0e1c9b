/*
 * Builds the saved-practices screen from three view model flows and the user's local picks.
 * Created plans go through a draft filter and then a template-name filter to feed the first two
 * tabs, while past sessions are appended below them for the other tabs. Remembered holders for the
 * delete target, the save targets and the title are passed into the per-row composables, which set
 * them. The two dialogs at the end of the function read those holders, so a row only has to set a
 * target for its dialog to appear. Saving and deleting go through the view model, and the save
 * calls receive a close callback that clears both targets.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText

/**
 * Saved practices of the active team under three tabs: Saved Plans (plans with a template name),
 * All Plans (every saved plan, then the past sessions) and Past Plans (past sessions only). The
 * planner's autosaved draft is not a saved plan, so it is left out. Cloning loads the planner
 * and then calls onOpenPlanner, which opens it; starting or converting hands a plan id to
 * onLoadIntoLivePractice.
 */
@Composable
fun SavedPracticesScreen(
    viewModel: SavedPracticesViewModel,
    plannerViewModel: PracticePlannerViewModel,
    teamName: String,
    onLoadIntoLivePractice: (Int) -> Unit,
    onOpenHome: () -> Unit,
    onOpenPlanner: () -> Unit,
    onImportQr: (() -> Unit)?,
    onPickDocument: (Uri) -> Unit,
    onOpenPlayers: () -> Unit
) {
    // collectAsState turns each flow into a State, and reading .value below makes this screen
    // recompose whenever the flow emits.
    val createdPlans = viewModel.createdPlans.collectAsState()
    val archivedPractices = viewModel.archivedPractices.collectAsState()
    val availableDrills = viewModel.availableDrills.collectAsState()
    // remember keeps one derivedStateOf across recompositions, so the draft filter reruns only
    // when createdPlans changes and not on every tab switch.
    val savedPlans = remember { derivedStateOf { createdPlans.value.filterNot { it.plan.isDraft } } }
    // This is a plain value rebuilt on each recomposition, keeping only plans with a template
    // name; with plans A (template "Warmup") and B (no template), tab 0 lists A while tab 1 lists
    // both.
    val savedOnlyPlans = savedPlans.value.filter { it.plan.templateName != null }

    // Index 1 (All Plans) is the starting tab; plain remember does not survive a configuration
    // change, so it returns to 1 after one.
    val selectedTabIndex = remember { mutableIntStateOf(1) }
    // The save dialog below opens while either of these two targets is non-null: a created plan
    // here or a past session in the next holder.
    val savePlanTargetCreated = remember { mutableStateOf<PracticePlanWithDrills?>(null) }
    val savePlanTargetArchived = remember { mutableStateOf<ArchivedPracticeWithDrills?>(null) }
    // A non-null value opens the delete confirmation, and both dialog buttons set it back to null.
    val deletePlanTarget = remember { mutableStateOf<PracticePlanWithDrills?>(null) }
    // This one title holder is shared by the created-plan rows, the past-session rows and the save
    // dialog's text field.
    val newPlanTitle = remember { mutableStateOf("") }
    // GetContent hands back null when the picker is cancelled, so onPickDocument only ever
    // receives a real Uri.
    val practiceFileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) onPickDocument(uri)
    }

    // Created plans and past sessions share one list, so their keys must not collide.
    val planKey: (Any) -> Any = { (it as PracticePlanWithDrills).plan.id }
    // A past session with id 7 gets the key "archived_7", while a created plan with id 7 gets the
    // Int 7, so the two never clash in the shared list.
    val archivedKey: (Any) -> Any = { "archived_${(it as ArchivedPracticeWithDrills).practice.id}" }

    // From top to bottom: the header row, the action row, the tabs, the list (weighted to take the
    // remaining height) and a fixed create button.
    Column(modifier = Modifier.fillMaxSize().background(WarmBackground)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onOpenHome) {
                Icon(Icons.Default.Home, contentDescription = "Home", tint = WarmDarkText)
            }
            // The weighted title column pushes the players button to the far end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Saved Practices",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = WarmDarkText
                )
                Text(teamName, style = MaterialTheme.typography.bodySmall, color = WarmSecondaryText)
            }
            IconButton(onClick = onOpenPlayers) {
                Icon(Icons.Default.Groups, contentDescription = "Players", tint = WarmDarkText)
            }
        }
        // The helper is called with the optional QR import callback and the file launcher, and the
        // composable it returns is invoked at once.
        SavedPracticesActionRow(onImportQr, practiceFileLauncher)()
        TabRow(
            selectedTabIndex = selectedTabIndex.intValue,
            containerColor = WarmDarkText,
            contentColor = Color.White,
            indicator = { SavedPracticesTabIndicator(selectedTabIndex)(it) }
        ) {
            // Each tab writes the shared index, which recomposes both the indicator and the list
            // branch below.
            Tab(selected = selectedTabIndex.intValue == 0, onClick = { selectedTabIndex.intValue = 0 }, text = { SavedPlansTabLabel(selectedTabIndex)() })
            Tab(selected = selectedTabIndex.intValue == 1, onClick = { selectedTabIndex.intValue = 1 }, text = { AllPlansTabLabel(selectedTabIndex)() })
            Tab(selected = selectedTabIndex.intValue == 2, onClick = { selectedTabIndex.intValue = 2 }, text = { PastPlansTabLabel(selectedTabIndex)() })
        }
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Only tabs 0 and 1 add created plans here; tab 2 falls through, so Past Plans shows
            // just the past-session section added below.
            when (selectedTabIndex.intValue) {
                0 -> {
                    item { SavedOnlyPlansHeader(savedOnlyPlans)(this) }
                    // If IndexedItemKey yields null for an index, the index itself becomes the
                    // key.
                    items(
                        count = savedOnlyPlans.size,
                        key = { IndexedItemKey(planKey, savedOnlyPlans)(it) ?: it },
                        contentType = IndexedItemContentType(NullContentType, savedOnlyPlans)
                    ) { index ->
                        SavedPlansPracticeItem(
                            savedOnlyPlans, availableDrills, onLoadIntoLivePractice, viewModel, plannerViewModel,
                            onOpenPlanner, savePlanTargetCreated, newPlanTitle
                        )(this, index)
                    }
                }
                1 -> {
                    // The header receives the derived State itself rather than its current list.
                    item { CreatedPlansHeader(savedPlans) }
                    items(
                        count = savedPlans.value.size,
                        key = { IndexedItemKey(planKey, savedPlans.value)(it) ?: it },
                        contentType = IndexedItemContentType(NullContentType, savedPlans.value)
                    ) { index ->
                        AllPlansPracticeItem(
                            savedPlans.value, availableDrills, onLoadIntoLivePractice, viewModel, plannerViewModel,
                            onOpenPlanner, deletePlanTarget
                        )(this, index)
                    }
                }
            }
            // For tab 1 this section follows the saved plans in the same LazyColumn; for tab 2 it
            // is the only content.
            if (selectedTabIndex.intValue != 0) {
                item { ArchivedSessionsHeader(selectedTabIndex, archivedPractices) }
                items(
                    count = archivedPractices.value.size,
                    key = { IndexedItemKey(archivedKey, archivedPractices.value)(it) ?: it },
                    contentType = IndexedItemContentType(NullContentType, archivedPractices.value)
                ) { index ->
                    ArchivedPracticeItem(
                        archivedPractices.value, selectedTabIndex, savePlanTargetArchived, newPlanTitle, viewModel,
                        plannerViewModel, onOpenPlanner, onLoadIntoLivePractice
                    )(this, index)
                }
            }
        }
        // This opens the planner directly, without first loading a plan into plannerViewModel as
        // cloning does.
        Button(
            onClick = onOpenPlanner,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
        ) { Text("Create New Practice") }
    }

    // The dialog is composed after the Column, so it appears over the screen whenever a row sets
    // deletePlanTarget; a plan without a template name is shown as "Practice Plan".
    deletePlanTarget.value?.let { target ->
        AlertDialog(
            onDismissRequest = { deletePlanTarget.value = null },
            title = { Text("Delete practice plan?") },
            text = { Text("${target.plan.templateName ?: "Practice Plan"} (${target.plan.practiceDate}) will be removed.") },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteSavedPracticePlan(target)
                        deletePlanTarget.value = null
                    }
                ) { Text("Delete", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { deletePlanTarget.value = null }) { Text("Cancel") } }
        )
    }

    if (savePlanTargetCreated.value != null || savePlanTargetArchived.value != null) {
        // close clears both targets at once, so one dismiss path works whichever kind of item
        // opened the dialog; the view model save calls also receive it.
        val close = {
            savePlanTargetCreated.value = null
            savePlanTargetArchived.value = null
        }
        AlertDialog(
            onDismissRequest = close,
            title = { Text("Save as Template") },
            text = {
                // The label counts up to 50; the field stops taking characters there.
                OutlinedTextField(
                    value = newPlanTitle.value,
                    onValueChange = { newPlanTitle.value = it.take(50) },
                    label = { SavedPracticesPlanTitleLabel(newPlanTitle)() },
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        val title = newPlanTitle.value.trim()
                        savePlanTargetCreated.value?.let { viewModel.saveCreatedPlanAsTemplate(it, title, close) }
                        savePlanTargetArchived.value?.let { viewModel.saveArchivedPlanAsTemplate(it, title, close) }
                    },
                    enabled = newPlanTitle.value.isNotBlank()
                ) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = close) { Text("Cancel") } }
        )
    }
}
