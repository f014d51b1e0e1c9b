/*
 * Renders the Practice tab from the planner view model's state and turns each user action into a
 * view model call. PracticePlannerScreen collects uiState and adapts the callbacks.
 * PlannerScreenContent lays out one LazyColumn holding the roadmap head, the summary, the
 * date-and-notes card, the planned drills, a clear-all or empty-state row, the add-drills controls
 * and the filtered drill bank, with the start button pinned below the list. Dialogs for clearing,
 * removing, drill details and sharing are driven by remembered local state, while plan data
 * changes only through the view model and comes back as a new uiState. In this file
 * removeDrillFromPlan is called only from the confirmation dialog, which opens while
 * drillToDeleteFromPlan holds a drill.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Coach
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.components.SharePlanModal
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText
import com.obvovan.stupidlysimpleapps.practiceplanner.util.PracticePlanShareUtils
import com.obvovan.stupidlysimpleapps.practiceplanner.util.ShareUtils

/**
 * The Practice tab: builds the plan in the view model. Starting a live practice first saves the
 * plan as a new entry and hands its id on. onNavigateBack is taken for the tab shell's signature;
 * the system back button already pops this screen.
 */
@Composable
fun PracticePlannerScreen(
    viewModel: PracticePlannerViewModel,
    onNavigateToLivePractice: (Int) -> Unit,
    onNavigateToCreateDrill: () -> Unit,
    onNavigateToEditDrill: (Int) -> Unit,
    onOpenLoadHistory: () -> Unit,
    onOpenLoadFavorites: () -> Unit,
    onNavigateBack: () -> Unit
) {
    // collectAsState recomposes this screen each time the view model's state emits, and uiState
    // reads the latest value.
    val uiState by viewModel.uiState.collectAsState()
    // Both selection callbacks forward the drill's temporaryId, or null when no drill is given;
    // the content builds opening the details on top of onDrillSelected. Navigation to the live
    // practice happens only when the view model calls onSaved with the saved id.
    PlannerScreenContent(
        viewModel = viewModel,
        uiState = uiState,
        onDrillSelected = { viewModel.selectDrill(it?.temporaryId) },
        onSelectDrillOnly = { viewModel.selectDrill(it?.temporaryId) },
        onClearAllPlan = { viewModel.clearAllPlannedDrills() },
        // A blank minutes field gives null and changes nothing.
        onDurationChanged = { drill, minutes ->
            if (minutes != null) viewModel.updateDrillDuration(drill.temporaryId, minutes)
        },
        onMoveDrill = { from, to -> viewModel.moveDrill(from, to) },
        onNotesChanged = { viewModel.updateCoachNotes(it) },
        onStartLivePractice = { viewModel.savePracticePlan(onSaved = onNavigateToLivePractice) },
        onDateChanged = { viewModel.updatePracticeDate(it) },
        onNavigateToEditDrill = onNavigateToEditDrill,
        onNavigateToCreateDrill = onNavigateToCreateDrill,
        onOpenLoadHistory = onOpenLoadHistory,
        onOpenLoadFavorites = onOpenLoadFavorites
    )
}

/**
 * The planner body. The list starts with the roadmap head, the hidden summary card and the
 * date-and-notes card, so planned drill i is list item i + 3, which the drag handlers rely on.
 * The drill bank to add from follows the planned drills.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PlannerScreenContent(
    viewModel: PracticePlannerViewModel,
    uiState: PlannerUiState,
    onDrillSelected: (PlannedDrill?) -> Unit,
    onSelectDrillOnly: (PlannedDrill?) -> Unit,
    onClearAllPlan: () -> Unit,
    onDurationChanged: (PlannedDrill, Int?) -> Unit,
    onMoveDrill: (Int, Int) -> Unit,
    onNotesChanged: (String) -> Unit,
    onStartLivePractice: () -> Unit,
    onDateChanged: (String) -> Unit,
    onNavigateToEditDrill: (Int) -> Unit,
    onNavigateToCreateDrill: () -> Unit,
    onOpenLoadHistory: () -> Unit,
    onOpenLoadFavorites: () -> Unit,
) {
    // Needed by the share actions, which take an Android Context.
    val context = LocalContext.current
    // Tied to this composition: the roadmap pane and the drill items get it, and its work is
    // cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Shared with every drill item, together with the drag state below.
    val lazyListState = rememberLazyListState()
    // The same layer instance goes to the roadmap pane and to the summary item.
    val plannerSummaryGraphicsLayer = rememberGraphicsLayer()
    val showShareModal = remember { mutableStateOf(false) }
    val showClearAllConfirmDialog = remember { mutableStateOf(false) }
    // A non-null drill opens the removal confirmation below; null means no confirmation is shown.
    val drillToDeleteFromPlan = remember { mutableStateOf<PlannedDrill?>(null) }
    // Holds the temporaryId rather than the drill, so the details dialog always shows the current
    // copy from plannedDrills and disappears by itself once that drill leaves the plan.
    var detailDrillId by remember { mutableStateOf<String?>(null) }
    // Drag state shared by every drill card; -1 marks that no touch is tracked.
    val draggedIndex = remember { mutableStateOf<Int?>(null) }
    // Passed to every drill item together with draggedIndex.
    val dragOffsetY = remember { mutableFloatStateOf(0f) }
    // Refreshed by onGloballyPositioned on each layout, giving the drill items the top of the list
    // in window coordinates.
    val listViewportY = remember { mutableFloatStateOf(0f) }
    val dragTouchY = remember { mutableFloatStateOf(-1f) }
    // 96 dp in pixels at the current density, for example 264 px at density 2.75; it goes to the
    // drill items with the drag state.
    val itemHeightPx = with(LocalDensity.current) { 96.dp.toPx() }
    val categoryDropdownExpanded = remember { mutableStateOf(false) }
    // null stands for all categories, and the field shows it as "All Categories".
    var selectedCategory by remember { mutableStateOf<String?>(null) }

    val plannedDrills = uiState.plannedDrills
    // The plan as plan rows, for the summary card and the share modal.
    val summaryDrills = remember(plannedDrills) { plannedDrills.mapIndexed { index, drill -> drill.toPlanDrill(0, index) } }
    // Null and blank categories are dropped, duplicates are removed and the rest are sorted in
    // case-sensitive string order; for example "Passing", null, " ", "Defense", "Passing" gives
    // "Defense", "Passing".
    val categories = uiState.availableDrills.mapNotNull { it.category?.takeIf { c -> c.isNotBlank() } }.distinct().sorted()
    // Only an exact match passes, so drills with a null or blank category appear only under "All
    // Categories".
    val bankDrills = uiState.availableDrills.filter { selectedCategory == null || it.category == selectedCategory }
    // Opening a drill selects it and shows its details.
    val openDetail: (PlannedDrill?) -> Unit = { drill ->
        onDrillSelected(drill)
        detailDrillId = drill?.temporaryId
    }

    // The list takes weight(1f), which leaves the start button its own space at the bottom so it
    // never scrolls away.
    Column(modifier = Modifier.fillMaxSize().background(WarmBackground)) {
        // The content padding and the 10 dp spacing apply to every item, including the three head
        // items that come before the planned drills.
        LazyColumn(
            state = lazyListState,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .onGloballyPositioned { listViewportY.floatValue = it.positionInWindow().y },
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each head item builds an object and invokes it with the item's LazyItemScope.
            item { RoadmapPaneSurface(showShareModal, viewModel, coroutineScope, plannerSummaryGraphicsLayer, context).invoke(this) }
            item { RoadmapSummaryContent(plannerSummaryGraphicsLayer, uiState, summaryDrills).invoke(this) }
            item { RoadmapDateNotesCard(uiState, onNotesChanged, onDateChanged) }
            // Keys are the temporaryIds, so each card keeps its item state when drills move;
            // LazyColumn requires unique keys and throws on a duplicate.
            items(
                count = plannedDrills.size,
                key = IndexedKeyAt({ _, drill: PlannedDrill -> drill.temporaryId }, plannedDrills),
                contentType = NullContentTypeAt(plannedDrills)
            ) { index ->
                with(
                    RoadmapDrillItem(
                        plannedDrills, uiState, lazyListState, itemHeightPx, openDetail, draggedIndex, dragOffsetY,
                        onSelectDrillOnly, listViewportY, dragTouchY, onMoveDrill, coroutineScope, onDurationChanged,
                        drillToDeleteFromPlan
                    )
                ) { invoke(index) }
            }
            // The clear-all row and the empty-state text share this place in the list, and exactly
            // one of them shows.
            if (plannedDrills.isNotEmpty()) {
                item { ClearAllPlanItem(showClearAllConfirmDialog).invoke(this) }
            } else {
                item {
                    Text(
                        text = "No drills planned yet. Add drills from the bank below.",
                        color = WarmSecondaryText
                    )
                }
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        text = "Add Drills",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = WarmDarkText
                    )
                    // Equal weights give the three buttons equal widths.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = onNavigateToCreateDrill, modifier = Modifier.weight(1f)) { Text("New Drill") }
                        OutlinedButton(onClick = onOpenLoadHistory, modifier = Modifier.weight(1f)) { Text("History") }
                        OutlinedButton(onClick = onOpenLoadFavorites, modifier = Modifier.weight(1f)) { Text("Favorites") }
                    }
                    // Taps on the anchor field toggle the menu, and any menu choice or a dismiss
                    // closes it.
                    ExposedDropdownMenuBox(
                        expanded = categoryDropdownExpanded.value,
                        onExpandedChange = { categoryDropdownExpanded.value = it }
                    ) {
                        // Read-only with an empty onValueChange, so the text changes only through
                        // a menu choice.
                        OutlinedTextField(
                            value = selectedCategory ?: "All Categories",
                            onValueChange = {},
                            readOnly = true,
                            label = { Text("Category") },
                            trailingIcon = { CategoryExpandedTrailingIcon(categoryDropdownExpanded) },
                            modifier = Modifier
                                .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                                .fillMaxWidth()
                        )
                        ExposedDropdownMenu(
                            expanded = categoryDropdownExpanded.value,
                            onDismissRequest = { categoryDropdownExpanded.value = false }
                        ) {
                            // Picking "All Categories" resets the filter to null.
                            DropdownMenuItem(
                                text = { Text("All Categories") },
                                onClick = {
                                    selectedCategory = null
                                    categoryDropdownExpanded.value = false
                                }
                            )
                            // Built from the sorted category list, so the menu order follows that
                            // sort.
                            for (category in categories) {
                                DropdownMenuItem(
                                    text = { Text(category) },
                                    onClick = {
                                        selectedCategory = category
                                        categoryDropdownExpanded.value = false
                                    }
                                )
                            }
                        }
                    }
                }
            }
            // The "bank_" prefix keeps bank keys apart from the planned drills' temporaryId keys,
            // since both share this list's key space.
            items(bankDrills, key = { "bank_${it.id}" }) { drill ->
                BankDrillRow(drill = drill, onAdd = { viewModel.addDrillToPlan(drill) })
            }
        }
        // Disabled while the plan is empty or uiState.isSaving is true, so no save starts without
        // drills or while one is running.
        Button(
            onClick = onStartLivePractice,
            enabled = plannedDrills.isNotEmpty() && !uiState.isSaving,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
        ) { Text("Start Live Practice") }
    }

    // Opened through the flag handed to ClearAllPlanItem; the confirm button receives both the
    // flag and onClearAllPlan.
    if (showClearAllConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showClearAllConfirmDialog.value = false },
            title = { Text("Clear all drills?") },
            text = { Text("Every drill and the coach notes are removed from this plan.") },
            confirmButton = { ClearAllConfirmButton(onClearAllPlan, showClearAllConfirmDialog)() },
            dismissButton = {
                TextButton(onClick = { showClearAllConfirmDialog.value = false }) { Text("Cancel") }
            }
        )
    }

    // Confirming hides this dialog, closes the details dialog if it shows the same drill, and only
    // then asks the view model to remove the drill. Clearing detailDrillId stops the old id from
    // reopening the details if a drill with that temporaryId appears again.
    drillToDeleteFromPlan.value?.let { drill ->
        AlertDialog(
            onDismissRequest = { drillToDeleteFromPlan.value = null },
            title = { Text("Remove drill?") },
            text = { Text("Remove ${drill.name} from this plan?") },
            confirmButton = {
                TextButton(
                    onClick = {
                        drillToDeleteFromPlan.value = null
                        if (detailDrillId == drill.temporaryId) detailDrillId = null
                        viewModel.removeDrillFromPlan(drill.temporaryId)
                    }
                ) { Text("Remove") }
            },
            dismissButton = {
                TextButton(onClick = { drillToDeleteFromPlan.value = null }) { Text("Cancel") }
            }
        )
    }

    // Shown only while detailDrillId matches a planned drill; base is looked up by baseDrillId and
    // is null when the bank has no such drill.
    plannedDrills.find { it.temporaryId == detailDrillId }?.let { drill ->
        val base = uiState.availableDrills.find { it.id == drill.baseDrillId }
        // Passing null as onEditDrill hides the edit button inside the dialog.
        PlannedDrillDetailsDialog(
            drill = drill,
            base = base,
            availableCoaches = uiState.availableCoaches,
            onCoachesAndNotesChanged = { lead, setup, notes ->
                // Empty fields are stored as no value.
                viewModel.updateDrillDetails(
                    drill.temporaryId,
                    lead?.ifBlank { null },
                    setup?.ifBlank { null },
                    notes?.ifBlank { null }
                )
            },
            // Drills cloned without a bank entry have base id 0 and nothing to edit.
            onEditDrill = if (drill.baseDrillId > 0) ({ onNavigateToEditDrill(drill.baseDrillId) }) else null,
            onRemove = DeleteDrillAction(drill, drillToDeleteFromPlan),
            onDismiss = { detailDrillId = null }
        )
    }

    // Shown while showShareModal is true; the roadmap pane receives that flag, and the modal's
    // dismiss resets it.
    if (showShareModal.value) {
        // The plan is rebuilt only when summaryDrills, the date or the notes change; a change to
        // availableDrills alone keeps the earlier result while the modal stays open.
        val shareablePlan = remember(summaryDrills, uiState.practiceDate, uiState.coachNotes) {
            // Built from the current unsaved state with no update details, and blank notes become
            // null just as in the details callback.
            PracticePlanShareUtils.buildShareablePlan(
                PracticePlanWithDrills(
                    PracticePlan(
                        practiceDate = uiState.practiceDate,
                        coachNotes = uiState.coachNotes.ifBlank { null },
                        updatedBy = null,
                        updatedAt = null
                    ),
                    summaryDrills
                ),
                uiState.availableDrills
            )
        }
        // The file share uses the built plan, while the text share asks the view model for its own
        // text and passes no bitmap.
        SharePlanModal(
            shareablePlan = shareablePlan,
            onDismiss = { showShareModal.value = false },
            onShareFile = { PracticePlanShareUtils.exportPracticePlanToFile(context, shareablePlan) },
            onShareText = {
                ShareUtils.shareBitmapWithText(context, null, viewModel.generateFullPracticeText(), "Share Practice Plan")
            }
        )
    }
}

// One drill of the bank with its add button.
@Composable
private fun BankDrillRow(drill: Drill, onAdd: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // Only start padding, since the add button at the end brings its own touch area.
        Row(modifier = Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(drill.drillName, fontWeight = FontWeight.Bold, color = WarmDarkText)
                // A null or blank category reads "General" and a null default duration reads 10,
                // giving for example "General  •  10 min".
                Text(
                    text = "${drill.category?.takeIf { it.isNotBlank() } ?: "General"}  •  ${drill.defaultDuration ?: "10"} min",
                    style = MaterialTheme.typography.labelSmall,
                    color = WarmSecondaryText
                )
            }
            IconButton(onClick = onAdd) {
                // Putting the drill name in the description gives each add button a distinct label
                // for screen readers.
                Icon(Icons.Default.AddCircle, contentDescription = "Add ${drill.drillName}", tint = SlateBlueAccent)
            }
        }
    }
}

/**
 * Lead coach, setup coach and notes of one planned drill. Every change is handed on at once
 * with all three values, as the coach menu items do.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PlannedDrillDetailsDialog(
    drill: PlannedDrill,
    base: Drill?,
    availableCoaches: List<Coach>,
    onCoachesAndNotesChanged: (String?, String?, String?) -> Unit,
    onEditDrill: (() -> Unit)?,
    onRemove: () -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed by temporaryId, so the fields start from the drill when the dialog opens for it and
    // then keep the typed text instead of being reset by each plan update.
    val leadCoach = remember(drill.temporaryId) { mutableStateOf(drill.leadCoach.orEmpty()) }
    val setupCoach = remember(drill.temporaryId) { mutableStateOf(drill.setupCoach.orEmpty()) }
    val customNotes = remember(drill.temporaryId) { mutableStateOf(drill.customNotes.orEmpty()) }
    // Each menu has its own open state, so the lead and setup menus open independently.
    val leadExpanded = remember { mutableStateOf(false) }
    val setupExpanded = remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(drill.name, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    text = "${drill.durationMinutes} min  •  ${base?.category?.takeIf { it.isNotBlank() } ?: "General"}",
                    color = WarmSecondaryText
                )
                // The menu items get all three states, so a choice can report the lead, setup and
                // notes values together.
                CoachDropdown("Lead Coach", leadCoach, leadExpanded, { LeadExpandedTrailingIcon(leadExpanded) }) {
                    LeadCoachMenuItems(availableCoaches, leadCoach, onCoachesAndNotesChanged, setupCoach, customNotes, leadExpanded)
                }
                // Mirrors the lead dropdown with the roles swapped: the setup state comes first,
                // then lead and notes.
                CoachDropdown("Setup Coach", setupCoach, setupExpanded, { SetupExpandedTrailingIcon(setupExpanded) }) {
                    SetupCoachMenuItems(availableCoaches, setupCoach, onCoachesAndNotesChanged, leadCoach, customNotes, setupExpanded)
                }
                // Each keystroke updates the local state and then reports all three values; the
                // caller turns blank ones into null.
                OutlinedTextField(
                    value = customNotes.value,
                    onValueChange = {
                        customNotes.value = it
                        onCoachesAndNotesChanged(leadCoach.value, setupCoach.value, it)
                    },
                    label = { Text("Drill Notes") },
                    minLines = 2,
                    modifier = Modifier.fillMaxWidth()
                )
                // The edit button appears only when the caller passed an edit action.
                if (onEditDrill != null) {
                    TextButton(onClick = onEditDrill) { Text("Edit Drill in Bank") }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Done") } },
        dismissButton = { TextButton(onClick = onRemove) { Text("Remove from Plan") } }
    )
}

// Read-only field that opens a menu of coaches.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CoachDropdown(
    label: String,
    value: MutableState<String>,
    expanded: MutableState<Boolean>,
    trailingIcon: @Composable () -> Unit,
    menuItems: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit
) {
    // The same MutableState drives both the box and the menu, so one flag opens and closes both.
    ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }) {
        // The field shows the chosen coach name and cannot be typed into; an empty string leaves
        // only the label showing.
        OutlinedTextField(
            value = value.value,
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = trailingIcon,
            modifier = Modifier
                .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                .fillMaxWidth()
        )
        // The caller's menu items are placed directly into the menu's column.
        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            content = menuItems
        )
    }
}
