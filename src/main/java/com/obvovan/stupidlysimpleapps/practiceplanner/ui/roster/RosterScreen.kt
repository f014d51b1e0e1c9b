/*
 * Shows the coach's player roster and the dialogs for adding and importing players. RosterScreen
 * collects the player list and the filter state from the view model, and every filter chip writes
 * back through a view model setter, so the screen only redraws what those flows emit. Two local
 * flags choose which dialog is open. CSV import goes through the system file picker into
 * viewModel.importPlayers, and its messages surface in the snackbar. AddEditPlayerDialog assembles
 * a Player plus its PlayerPosition rows and hands them back through onSave, which the screen
 * forwards to viewModel.savePlayer.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerWithPositions
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.DarkForestGreen as darkForestGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent as slateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground as warmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText as warmSecondaryText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSurfaceVariant as warmSurfaceVariant
import com.obvovan.stupidlysimpleapps.practiceplanner.util.CsvImportUtils
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared by the position filter row and the dialog's position picker, so the order here is the
 * order of the chips in both places.
 */
internal val AVAILABLE_POSITIONS = listOf("GK", "CB", "LB", "RB", "CDM", "CM", "CAM", "RW", "LW", "ST")

/**
 * Player roster screen for coaches to view, filter, import and add players.
 *
 * Features:
 * - Warm background
 * - Active / All / Inactive chips
 * - Position and birth year filter chips
 * - PlayerCard with name, birth year and positions
 * - CSV import dialog and template download
 * - Add player dialog via the floating action button
 *
 * @param viewModel Roster data source and interactions
 * @param onNavigateBack Callback fired when going back
 * @param onPlayerEvaluate Callback with the player id when a player card is clicked
 * @param onPlayerEdit Callback with the player id when a player's edit button is clicked
 */
@Composable
fun RosterScreen(
    viewModel: RosterViewModel,
    onNavigateBack: () -> Unit,
    onPlayerEvaluate: (Int) -> Unit = {},
    onPlayerEdit: (Int) -> Unit = {}
) {
    // Whatever this flow emits is what the list, the empty state and the birth-year chips are
    // built from.
    val playersWithPositions by viewModel.playersWithPositions.collectAsState()
    // Holds the selected status, position and birth year; chips compare against it to draw
    // themselves as selected.
    val filterState by viewModel.filterState.collectAsState()

    // The add/edit dialog is in composition only while this is true, so its remembered field state
    // is thrown away on close and rebuilt on the next open.
    var showAddEditDialog by remember { mutableStateOf(false) }
    var showImportDialog by remember { mutableStateOf(false) }
    // Passed to AddEditPlayerDialog as the player being edited; the only assignment here sets it
    // to null, which opens the dialog in add mode.
    var selectedPlayerForEdit by remember { mutableStateOf<PlayerWithPositions?>(null) }

    // Recomputed only when the list changes. Example: birth years 2012, null, 2010 and 2012 become
    // [2010, 2012], because nulls are dropped, duplicates merged and the rest sorted ascending.
    val distinctBirthYears = remember(playersWithPositions) {
        playersWithPositions.mapNotNull { it.player.birthYear }.distinct().sorted()
    }

    // Remembered so queued snackbars survive recomposition; the SnackbarHost at the bottom of the
    // Box renders it.
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // showSnackbar suspends, so the import callback needs a scope to launch it from a plain
    // lambda.
    val scope = rememberCoroutineScope()
    // GetContent opens the system picker filtered by the MIME type passed to launch; the result
    // arrives as a nullable Uri.
    val csvPlayerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) {
            // Every message the import reports through this callback becomes its own snackbar.
            viewModel.importPlayers(context, uri) { msg ->
                scope.launch { snackbarHostState.showSnackbar(msg) }
            }
            // The import dialog closes only when a file was actually picked; cancelling the picker
            // gives a null uri and leaves the dialog open.
            showImportDialog = false
        }
    }

    // The Box lets the FAB and the snackbar float over the column, aligned to its bottom corners.
    Box(modifier = Modifier.fillMaxSize().background(warmBackground)) {
        Column(modifier = Modifier.fillMaxSize()) {

            // ── Filter chips (top) ────────────────────────────────────────────
            Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surfaceVariant) {
                // Holds the status row and the position/year row.
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {

                    // Status filter row
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The status chips appear only when there are players to show or another
                        // status than Active is picked. The Import button stays in this row either way.
                        if (playersWithPositions.isNotEmpty() || filterState.status != RosterStatusFilter.ACTIVE_ONLY) {
                            // Each status chip is selected only when the filter equals its own
                            // value, so exactly one of the three shows as selected at a time.
                            FilterChip(
                                selected = filterState.status == RosterStatusFilter.ACTIVE_ONLY,
                                onClick = { viewModel.setStatusFilter(RosterStatusFilter.ACTIVE_ONLY) },
                                label = { Text("Active") },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = darkForestGreen,
                                    selectedLabelColor = Color.White
                                )
                            )
                            FilterChip(
                                selected = filterState.status == RosterStatusFilter.ALL,
                                onClick = { viewModel.setStatusFilter(RosterStatusFilter.ALL) },
                                label = { Text("All") },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = darkForestGreen,
                                    selectedLabelColor = Color.White
                                )
                            )
                            FilterChip(
                                selected = filterState.status == RosterStatusFilter.INACTIVE_ONLY,
                                onClick = { viewModel.setStatusFilter(RosterStatusFilter.INACTIVE_ONLY) },
                                label = { Text("Inactive") },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = darkForestGreen,
                                    selectedLabelColor = Color.White
                                )
                            )
                            // Pushes the Import button to the end of the row when the status chips
                            // are present.
                            Spacer(Modifier.weight(1f))
                        }
                        // Opens ImportPlayersDialog rather than the picker directly, so the
                        // template download is offered first.
                        TextButton(onClick = { showImportDialog = true }) {
                            Text("Import")
                        }
                    }

                    // Position and birth year filter chips
                    if (playersWithPositions.isNotEmpty() || filterState.selectedPosition != null || filterState.selectedBirthYear != null) {
                        // Like the status chips, this row stays visible while a position or year
                        // is set, so a filter that empties the list can still be cleared.
                        Spacer(Modifier.height(6.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Position chips
                            FilterChip(
                                selected = filterState.selectedPosition == null,
                                onClick = { viewModel.setPositionFilter(null) },
                                label = { Text("All Positions") },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = pitchGreenPrimary,
                                    selectedLabelColor = Color.White
                                )
                            )
                            // Tapping the chip that is already selected sends null, so a second
                            // tap switches the filter back to all positions.
                            AVAILABLE_POSITIONS.forEach { pos ->
                                val isSelected = filterState.selectedPosition == pos
                                FilterChip(
                                    selected = isSelected,
                                    onClick = {
                                        viewModel.setPositionFilter(if (isSelected) null else pos)
                                    },
                                    label = { Text(pos) },
                                    colors = FilterChipDefaults.filterChipColors(
                                        selectedContainerColor = pitchGreenPrimary,
                                        selectedLabelColor = Color.White
                                    )
                                )
                            }

                            // Birth year filters (dynamic)
                            if (distinctBirthYears.isNotEmpty()) {
                                // Birth-year chips come from the loaded list, so when that list is
                                // empty only the position chips are drawn in this row.
                                FilterChip(
                                    selected = filterState.selectedBirthYear == null,
                                    onClick = { viewModel.setBirthYearFilter(null) },
                                    label = { Text("All Years") },
                                    colors = FilterChipDefaults.filterChipColors(
                                        selectedContainerColor = slateBlueAccent,
                                        selectedLabelColor = Color.White
                                    )
                                )
                                // Same toggle as the position chips: tapping the selected year
                                // sends null.
                                distinctBirthYears.forEach { year ->
                                    val isYearSelected = filterState.selectedBirthYear == year
                                    FilterChip(
                                        selected = isYearSelected,
                                        onClick = { viewModel.setBirthYearFilter(if (isYearSelected) null else year) },
                                        label = { Text(year.toString()) },
                                        colors = FilterChipDefaults.filterChipColors(
                                            selectedContainerColor = slateBlueAccent,
                                            selectedLabelColor = Color.White
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // An empty list shows the import prompt instead of the list, whether no players exist
            // or the filters match none.
            if (playersWithPositions.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            imageVector = Icons.Default.Person,
                            contentDescription = null,
                            modifier = Modifier.size(64.dp),
                            tint = warmSecondaryText.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.height(16.dp))
                        Text("No Players Found", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = warmDarkText)
                        Spacer(Modifier.height(8.dp))
                        Text("Import squad members from a CSV file or tap + to add players.", style = MaterialTheme.typography.bodyMedium, color = warmSecondaryText, textAlign = TextAlign.Center)
                        Spacer(Modifier.height(20.dp))
                        // Goes straight to the file picker, skipping the import dialog.
                        Button(
                            onClick = { csvPlayerLauncher.launch("text/*") },
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = pitchGreenPrimary)
                        ) { Text("Import CSV") }
                        // Template generation and sharing are left entirely to CsvImportUtils.
                        TextButton(onClick = { CsvImportUtils.generateAndSharePlayerTemplate(context) }) {
                            Text("Download Template")
                        }
                    }
                }
            } else {
                // The 80dp bottom padding lets the last card scroll clear of the floating action
                // button.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 80.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Player ids are the item keys, so they must be unique in the list; Compose
                    // rejects duplicate keys. Taps are reported upward as ids.
                    items(playersWithPositions, key = { it.player.id }) { playerEntry ->
                        PlayerCard(
                            playerWithPositions = playerEntry,
                            onEdit = { onPlayerEdit(playerEntry.player.id) },
                            onEvaluate = { onPlayerEvaluate(playerEntry.player.id) }
                        )
                    }
                }
            }
        }

        // FAB for adding a player
        FloatingActionButton(
            onClick = {
                selectedPlayerForEdit = null
                showAddEditDialog = true
            },
            modifier = Modifier.align(Alignment.BottomEnd).padding(24.dp),
            shape = RoundedCornerShape(16.dp),
            containerColor = pitchGreenPrimary,
            contentColor = Color.White
        ) {
            // Clears any selected player before opening the dialog, so it always starts as a blank
            // Add New Player form.
            Icon(Icons.Default.Person, contentDescription = null)
        }

        // Sits at the bottom centre, above the list and beside the FAB.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }

    // ── Dialogs ───────────────────────────────────────────────────────────
    if (showImportDialog) {
        // Both dialog actions reuse the screen's launcher and context, so a file chosen here goes
        // through the same import path as the empty-state button.
        ImportPlayersDialog(
            onDismiss = { showImportDialog = false },
            onImportCsvSelected = { csvPlayerLauncher.launch("text/*") },
            onDownloadTemplate = { CsvImportUtils.generateAndSharePlayerTemplate(context) }
        )
    }

    // Saving calls the view model first and then closes the dialog. Cancelling only closes it.
    if (showAddEditDialog) {
        AddEditPlayerDialog(
            playerWithPositions = selectedPlayerForEdit,
            onDismiss = { showAddEditDialog = false },
            onSave = { player, positionList ->
                viewModel.savePlayer(player, positionList)
                showAddEditDialog = false
            }
        )
    }
}

/**
 * Card displaying a player's name, birth year and positions.
 */
@Composable
private fun PlayerCard(
    playerWithPositions: PlayerWithPositions,
    onEdit: () -> Unit,
    onEvaluate: () -> Unit
) {
    // The card reads only from this entry and raises its two callbacks; it holds no state of its
    // own.
    val p = playerWithPositions.player
    val roles = playerWithPositions.positions

    // Tapping the card body evaluates the player, while the edit icon in the header has its own
    // onEdit handler.
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onEvaluate() },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, Color(0xFFE8DFCE))
    ) {
        Column(modifier = Modifier.padding(16.dp)) {

            // Header with avatar, name and edit button
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Active players get the dark green avatar and inactive ones the dark text colour,
                // so status shows without a label.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Avatar circle
                    Surface(
                        modifier = Modifier.size(44.dp),
                        shape = CircleShape,
                        color = if (p.isActive) darkForestGreen else warmDarkText
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            // Initials use take(1), so an empty first or last name just leaves
                            // that letter out instead of throwing. Example: "Ana" and "Reyes" give
                            // "AR".
                            Text(
                                text = "${p.firstName.take(1)}${p.lastName.take(1)}",
                                color = Color.White,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(
                            text = "${p.firstName} ${p.lastName}",
                            color = warmDarkText,
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp,
                            style = MaterialTheme.typography.titleMedium
                        )
                        // The birth-year line is omitted entirely when the year is unknown.
                        if (p.birthYear != null) {
                            Text(
                                text = "Born ${p.birthYear}",
                                color = warmSecondaryText,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }

                // Edit button
                IconButton(onClick = onEdit) {
                    // This button calls onEdit, which the screen passes up as onPlayerEdit with
                    // the player's id.
                    Icon(Icons.Default.Person, contentDescription = null)
                }
            }

            // Position tags are drawn only when the player has at least one position.
            if (roles.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))

                // Role positional row
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Primary positions are drawn filled green with white text and the others in
                    // the muted surface colour, in the order the positions list gives them.
                    roles.forEach { role ->
                        Surface(
                            shape = RoundedCornerShape(6.dp),
                            color = if (role.isPrimary) pitchGreenPrimary else warmSurfaceVariant
                        ) {
                            Text(
                                text = role.position,
                                color = if (role.isPrimary) Color.White else warmDarkText
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Dialog to create or edit a player's details and positions.
 */
@Composable
fun AddEditPlayerDialog(
    playerWithPositions: PlayerWithPositions?,
    onDismiss: () -> Unit,
    onSave: (Player, List<PlayerPosition>) -> Unit
) {
    // Edit versus add depends only on whether an entry was passed in; this decides the title, and
    // it decides whether the id and createdAt are kept.
    val isEdit = playerWithPositions != null
    // These remember blocks read the incoming player once, on the dialog's first composition.
    // Later changes to the parameter do not reset the fields.
    var firstName by remember { mutableStateOf(playerWithPositions?.player?.firstName ?: "") }
    var lastName by remember { mutableStateOf(playerWithPositions?.player?.lastName ?: "") }
    // Numbers are edited as text; an empty string stands for no value and turns back into null on
    // save.
    var jerseyNumber by remember { mutableStateOf(playerWithPositions?.player?.jerseyNumber?.toString() ?: "") }
    var birthYear by remember { mutableStateOf(playerWithPositions?.player?.birthYear?.toString() ?: "") }
    var isActive by remember { mutableStateOf(playerWithPositions?.player?.isActive ?: true) }
    // A set of position names, so a position can be chosen only once.
    var selectedPositions by remember { mutableStateOf(playerWithPositions?.positions?.map { it.position }?.toSet() ?: setOf()) }
    // Starts from the entry's primaryPosition, then falls back to the first listed position, and
    // to blank when the player has none.
    var primaryPosition by remember {
        mutableStateOf(playerWithPositions?.primaryPosition ?: playerWithPositions?.positions?.firstOrNull()?.position ?: "")
    }

    // Save checks the names here instead of disabling the button, so a tap with a blank name does
    // nothing and the dialog stays open.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                if (firstName.isNotBlank() && lastName.isNotBlank()) {
                    // Uses the existing id when editing and 0 when adding.
                    val finalId = playerWithPositions?.player?.id ?: 0
                    // Editing keeps the original createdAt, while updatedAt is always now. Both
                    // use the "yyyy-MM-dd HH:mm:ss" pattern in the device's default locale.
                    val createdStamp = playerWithPositions?.player?.createdAt ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                    val updatedAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

                    // Names are trimmed on save, not while typing. toIntOrNull maps blank or
                    // out-of-range digit strings to null; for example "99999999999" is too large
                    // for an Int and becomes null.
                    val playerEntity = Player(
                        id = finalId,
                        firstName = firstName.trim(),
                        lastName = lastName.trim(),
                        jerseyNumber = jerseyNumber.toIntOrNull(),
                        birthYear = birthYear.toIntOrNull(),
                        isActive = isActive,
                        createdAt = createdStamp,
                        updatedAt = updatedAt
                    )

                    // && binds tighter than ||, so a position is primary when it is the only one
                    // selected or when it matches primaryPosition. Example: {CB} alone gives CB
                    // primary; {CB, ST} with primary ST gives only ST primary.
                    val playerPositionsList = selectedPositions.map { pos ->
                        PlayerPosition(
                            playerId = playerEntity.id,
                            position = pos,
                            isPrimary = selectedPositions.size == 1 && selectedPositions.contains(pos) || pos == primaryPosition
                        )
                    }
                    // Positions carry the same id as the Player built above, so a new player's
                    // positions carry 0 as well.
                    onSave(playerEntity, playerPositionsList)
                }
            }) { Text("Save") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = {
            Text(
                text = if (isEdit) "Edit Player Profile" else "Add New Player",
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Both name fields are single-line and accept any text; the only check is the
                // blank test in Save.
                OutlinedTextField(
                    value = firstName,
                    onValueChange = { firstName = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("First Name") },
                    singleLine = true
                )
                OutlinedTextField(
                    value = lastName,
                    onValueChange = { lastName = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Last Name") },
                    singleLine = true
                )

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Only digit strings of up to two characters are accepted. Empty passes
                    // because all() on an empty string is true, which lets the field be cleared.
                    // Example: "7" and "07" both save as 7.
                    OutlinedTextField(
                        value = jerseyNumber,
                        onValueChange = { if (it.length <= 2 && it.all { c -> c.isDigit() }) jerseyNumber = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Jersey Number") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                    // Digits only, with no length limit, so an overlong year is kept as text and
                    // then becomes null on save.
                    OutlinedTextField(
                        value = birthYear,
                        onValueChange = { if (it.all { c -> c.isDigit() }) birthYear = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Birth Year") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Active Roster Member", color = warmDarkText, fontWeight = FontWeight.Bold)
                    // New players start active, because the remembered default is true when no
                    // player is passed.
                    Switch(
                        checked = isActive,
                        onCheckedChange = { isActive = it },
                        colors = SwitchDefaults.colors(checkedTrackColor = pitchGreenPrimary)
                    )
                }

                Text("Player Positions", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))

                Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // toMutableSet keeps insertion order, so firstOrNull below picks the earliest
                    // position still selected.
                    AVAILABLE_POSITIONS.forEach { pos ->
                        val isSelected = selectedPositions.contains(pos)
                        FilterChip(
                            selected = isSelected,
                            onClick = {
                                val next = selectedPositions.toMutableSet()
                                if (isSelected) {
                                    // Removing the primary position hands the role to the first
                                    // remaining one, or clears it. Example: selecting CB then ST,
                                    // then deselecting CB, makes ST primary.
                                    next.remove(pos)
                                    if (primaryPosition == pos) primaryPosition = next.firstOrNull() ?: ""
                                } else {
                                    next.add(pos)
                                    // The first position added to an empty selection becomes
                                    // primary automatically, so a single position always has a
                                    // primary.
                                    if (primaryPosition.isBlank()) primaryPosition = pos
                                }
                                selectedPositions = next
                            },
                            label = { Text(pos) }
                        )
                    }
                }

                // The primary picker lists only the selected positions, so the primary can only be
                // set to one of them.
                if (selectedPositions.isNotEmpty()) {
                    Text("Primary Position *", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
                    Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        selectedPositions.forEach { pos ->
                            val isPrimarySelected = primaryPosition == pos
                            // Selecting a chip here just moves primaryPosition. Save then marks
                            // only that position primary, unless it is the sole one selected.
                            FilterChip(
                                selected = isPrimarySelected,
                                onClick = { primaryPosition = pos },
                                label = { Text(pos) },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = pitchGreenPrimary,
                                    selectedLabelColor = Color.White
                                )
                            )
                        }
                    }
                }
            }
        },
        containerColor = warmBackground,
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    )
}

/**
 * Lists the CSV import choices. The caller decides what each action does, and the dialog closes
 * only through onDismiss.
 */
@Composable
fun ImportPlayersDialog(
    onDismiss: () -> Unit,
    onImportCsvSelected: () -> Unit,
    onDownloadTemplate: () -> Unit
) {
    // The confirm slot is left empty, so the only footer button is Close; the two actions sit in
    // the body.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Close") }
        },
        title = { Text("Import Players", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
                Text(
                    "You can import multiple players at once using a comma-separated values (CSV) file. Please ensure your columns match the required format.",
                    color = warmSecondaryText,
                    style = MaterialTheme.typography.bodyMedium
                )
                // The template button leaves the dialog open, so the user can go on to choose a
                // file afterwards.
                Button(
                    onClick = onDownloadTemplate,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = warmSurfaceVariant, contentColor = pitchGreenPrimary)
                ) { Text("Download Template") }
                // Here the caller launches the file picker. The screen closes this dialog only
                // after a file has been picked.
                Button(
                    onClick = onImportCsvSelected,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = pitchGreenPrimary)
                ) { Text("Choose CSV File") }
            }
        },
        containerColor = warmBackground
    )
}
