/*
 * Renders the drill editor. It reads DrillEditViewModel's state flows and sends every field edit
 * back through the view model's setters. A local hasUnsavedChanges flag, which only this screen
 * sets, decides whether leaving asks first. The top-bar back icon and the system back gesture both
 * reach the unsaved-changes dialog through that flag. An invisible copy of MasterDrillShareCard is
 * drawn into a graphics layer on every frame, so the share button can turn the latest drawing into
 * a bitmap. Dialogs and labels are built from small helper composables that receive the same
 * MutableState flags they close.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.DarkForestGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.getCategoryColor
import com.obvovan.stupidlysimpleapps.practiceplanner.util.MarkdownFormatAction
import com.obvovan.stupidlysimpleapps.practiceplanner.util.ShareUtils
import kotlinx.coroutines.launch

/**
 * Creates (drillId null or 0) or edits a master drill: name, category, duration, a Markdown
 * description with a formatting toolbar, and an optional image. Saving calls onSaved once the view
 * model reports success. Leaving with unsaved edits asks first; leaving without edits, or
 * discarding them, calls onCancel. Previous/next step through the drill bank's filtered list.
 * onAssignVideo is accepted from callers; the editor has no video action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DrillEditScreen(
    viewModel: DrillEditViewModel,
    drillId: Int?,
    onNavigateBack: () -> Unit = {},
    onSaved: () -> Unit = onNavigateBack,
    onCancel: () -> Unit = onNavigateBack,
    onAssignVideo: () -> Unit = {}
) {
    // Both are State objects. The whole body reads uiState.value once as state, so each emission
    // recomposes the screen. The dialog text helpers receive the State itself.
    val uiState = viewModel.uiState.collectAsState()
    val categories = viewModel.categories.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These flags are kept as MutableState objects rather than delegated vars, so they can be
    // passed to CategoryField and the dialog helpers, which then share the same value.
    val categoryExpanded = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showUnsavedDialog = remember { mutableStateOf(false) }
    // This flag is held with remember, not rememberSaveable, so it resets to false when the
    // activity is recreated. The view model never sees it.
    var hasUnsavedChanges by remember { mutableStateOf(false) }
    // This only ever sets the flag to true. In this screen, only the previous and next buttons
    // clear it.
    val onFieldChanged = { hasUnsavedChanges = true }
    val shareGraphicsLayer = rememberGraphicsLayer()
    val state = uiState.value

    // Keyed by drillId, so the drill is loaded once per id rather than on every recomposition.
    LaunchedEffect(drillId) { viewModel.loadDrill(drillId) }
    // Keyed by the flag's value, so it reruns only when the flag changes. onSaved fires once, on
    // the false-to-true change.
    LaunchedEffect(state.isSavedSuccessfully) {
        if (state.isSavedSuccessfully) onSaved()
    }

    // GetContent delivers a null uri when the picker is cancelled. In that case nothing is stored
    // and the unsaved flag keeps its value.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            viewModel.onImageSelected(context, uri)
            onFieldChanged()
        }
    }

    // Used by the top-bar back icon. With no edits it calls onCancel directly; otherwise it opens
    // the unsaved-changes dialog.
    val leave: () -> Unit = {
        if (hasUnsavedChanges) {
            showUnsavedDialog.value = true
        } else {
            onCancel()
        }
    }
    // When there are no edits this handler is disabled, so system back falls through to other back
    // handlers rather than to onCancel.
    BackHandler(enabled = hasUnsavedChanges) { showUnsavedDialog.value = true }

    Scaffold(
        containerColor = WarmBackground,
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A null drillId means a new drill. The title icon and the Edit Drill
                        // wording appear only for an existing drill.
                        if (state.drillId != null) {
                            DrillEditTitleIcon.content()
                            Spacer(Modifier.width(8.dp))
                        }
                        Text(if (state.drillId != null) "Edit Drill" else "New Drill", color = Color.White, fontWeight = FontWeight.Bold)
                    }
                },
                navigationIcon = { IconButton(onClick = leave) { DrillEditBackIcon() } },
                actions = {
                    if (state.drillId != null) {
                        // Clearing the flag before loading means stepping to another drill never
                        // shows the unsaved-changes dialog. The newly loaded drill then starts
                        // with no pending edits.
                        IconButton(onClick = {
                            hasUnsavedChanges = false
                            viewModel.loadPrevDrill()
                        }) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Previous Drill", tint = Color.White) }
                        IconButton(onClick = {
                            hasUnsavedChanges = false
                            viewModel.loadNextDrill()
                        }) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Next Drill", tint = Color.White) }
                    }
                    IconButton(onClick = {
                        val shareText = buildString {
                            // Built from the state at tap time. Blank fields fall back to
                            // defaults, so an empty category and duration give "Category: General"
                            // and "Duration: 10 mins". The description is added after a blank line
                            // only when it has non-blank text.
                            append(state.drillName)
                            append("\nCategory: ${state.category.ifBlank { "General" }}")
                            append("\nDuration: ${state.defaultDuration.ifBlank { "10" }} mins")
                            if (state.description.text.isNotBlank()) append("\n\n${state.description.text}")
                        }
                        scope.launch {
                            // toImageBitmap is a suspend call, hence the coroutine. If capturing
                            // the layer throws, the same text is shared with a null bitmap
                            // instead.
                            try {
                                val bitmap = shareGraphicsLayer.toImageBitmap().asAndroidBitmap()
                                ShareUtils.shareBitmapWithText(context, bitmap, shareText, "Share Drill")
                            } catch (e: Exception) {
                                ShareUtils.shareBitmapWithText(context, null, shareText, "Share Drill")
                            }
                        }
                    }) { DrillEditShareIcon() }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = DarkForestGreen)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each keystroke goes to the view model first and then marks the screen as edited. The
            // field shows state.drillName, so what is displayed is whatever the view model keeps.
            OutlinedTextField(
                value = state.drillName,
                onValueChange = {
                    viewModel.onDrillNameChange(it)
                    onFieldChanged()
                },
                modifier = Modifier.fillMaxWidth(),
                label = DrillEditNameLabel.content,
                placeholder = DrillEditNamePlaceholder.content,
                singleLine = true
            )
            // Expansion is driven entirely by categoryExpanded. CategoryField receives that same
            // flag together with onFieldChanged.
            ExposedDropdownMenuBox(
                expanded = categoryExpanded.value,
                onExpandedChange = { categoryExpanded.value = it }
            ) {
                CategoryField(state, categoryExpanded, categories, viewModel, onFieldChanged)
            }
            // KeyboardType.Number only chooses the on-screen keyboard and does not filter what is
            // typed or pasted. The value stays a String, and the share text treats a blank value
            // as 10.
            OutlinedTextField(
                value = state.defaultDuration,
                onValueChange = {
                    viewModel.onDefaultDurationChange(it)
                    onFieldChanged()
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Default Duration (mins)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )

            // Each button formats the selection, or inserts the Markdown at the cursor.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Every formatting tap marks the screen as edited, even when the formatting leaves
                // the text unchanged.
                IconButton(onClick = { viewModel.applyMarkdownFormatting(MarkdownFormatAction.BOLD); onFieldChanged() }) { DrillEditBoldIcon() }
                IconButton(onClick = { viewModel.applyMarkdownFormatting(MarkdownFormatAction.ITALIC); onFieldChanged() }) { DrillEditItalicIcon() }
                IconButton(onClick = { viewModel.applyMarkdownFormatting(MarkdownFormatAction.HEADER); onFieldChanged() }) { DrillEditHeaderIcon() }
                IconButton(onClick = { viewModel.applyMarkdownFormatting(MarkdownFormatAction.BULLET_LIST); onFieldChanged() }) { DrillEditBulletListIcon() }
                IconButton(onClick = { viewModel.applyMarkdownFormatting(MarkdownFormatAction.LINK); onFieldChanged() }) { DrillEditLinkIcon() }
            }
            // Selection and cursor moves also arrive here as new TextFieldValues. The text is
            // compared with the previous state.description before it is forwarded, so only real
            // text changes count as edits.
            OutlinedTextField(
                value = state.description,
                onValueChange = {
                    if (it.text != state.description.text) onFieldChanged()
                    viewModel.onDescriptionChange(it)
                },
                modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp),
                label = { Text("Description") },
                placeholder = { DrillEditDescriptionPlaceholder() }
            )

            val imagePath = state.imagePath
            // Keyed by imagePath, so the file is decoded once per path rather than on every
            // recomposition. decodeFile returns null for a missing or unreadable file, and then no
            // image is shown.
            val imageBitmap = remember(imagePath) { imagePath?.let { BitmapFactory.decodeFile(it)?.asImageBitmap() } }
            if (imageBitmap != null) {
                Image(
                    bitmap = imageBitmap,
                    contentDescription = "Drill Image",
                    modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp),
                    contentScale = ContentScale.Fit
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // This checks the path, not the decoded bitmap. A path whose file fails to decode
                // still shows Change and Remove, while an empty path counts as no image.
                if (imagePath.isNullOrEmpty()) {
                    OutlinedButton(onClick = { imagePicker.launch("image/*") }) {
                        Icon(Icons.Default.AddPhotoAlternate, contentDescription = null)
                        Spacer(Modifier.width(4.dp))
                        Text("Add Image")
                    }
                } else {
                    OutlinedButton(onClick = { imagePicker.launch("image/*") }) { DrillEditChangeImageButtonContent() }
                    // Removing the image is an edit, so it marks the screen as having unsaved
                    // changes.
                    OutlinedButton(onClick = {
                        viewModel.onRemoveImage()
                        onFieldChanged()
                    }) { DrillEditRemoveImageButtonContent() }
                }
            }

            // A non-null errorMessage from the view model is shown above the save button in the
            // theme's error color.
            state.errorMessage?.let {
                Text(it, color = MaterialTheme.colorScheme.error)
            }
            // The button is disabled while isSaving, so a second tap cannot start another save.
            // Success is handled by the isSavedSuccessfully effect, not here.
            Button(
                onClick = { viewModel.saveDrill() },
                enabled = !state.isSaving,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
            ) { Text("Save Drill", fontWeight = FontWeight.Bold) }
            // Deleting only applies to a stored drill, so the button is hidden while drillId is
            // null.
            if (state.drillId != null) {
                OutlinedButton(
                    onClick = { showDeleteDialog.value = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    content = DrillEditDeleteDrillButtonContent.content
                )
            }

            // The share card is laid out with no height, nearly invisible and hidden from
            // accessibility; drawing it records it into shareGraphicsLayer for the share button.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // The card is measured at full size but reports zero height. The Column
                        // reserves no room for it apart from the 12.dp spacing, and the card still
                        // draws beyond the Box's bounds.
                        layout(placeable.width, 0) { placeable.place(0, 0) }
                    }
                    .alpha(0.01f)
                    .clearAndSetSemantics { }
                    .drawWithContent {
                        // record captures the card's draw commands into shareGraphicsLayer without
                        // putting them on screen. drawContent then draws the card normally, so the
                        // layer is refreshed with each draw.
                        shareGraphicsLayer.record { this@drawWithContent.drawContent() }
                        drawContent()
                    }
            ) {
                // isForScreenshot is passed as true to the card's helper composables.
                MasterDrillShareCard(state, isForScreenshot = true)
            }
        }
    }

    // Dismissing or cancelling clears the flag. The confirm helper is given onSaved together with
    // the same flag.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = { DrillEditDeleteDialogTitle() },
            text = { DrillEditDeleteDialogText(uiState)() },
            confirmButton = { DrillEditDeleteButton(viewModel, onSaved, showDeleteDialog)() },
            dismissButton = { DrillEditCancelDeleteButton(showDeleteDialog)() }
        )
    }
    // The save helper gets the view model and the discard helper gets onCancel. Both receive the
    // flag so either choice can close the dialog.
    if (showUnsavedDialog.value) {
        AlertDialog(
            onDismissRequest = { showUnsavedDialog.value = false },
            title = DrillEditUnsavedDialogTitle.content,
            text = { DrillEditUnsavedChangesText(uiState)() },
            confirmButton = { DrillEditSaveButton(viewModel, showUnsavedDialog)() },
            dismissButton = { DrillEditDiscardButton(onCancel, showUnsavedDialog)() }
        )
    }
}

/**
 * Callers that name the view model vm and only pass onSaved: every way out of the editor calls
 * onSaved.
 */
@Composable
fun DrillEditScreen(vm: DrillEditViewModel, drillId: Int?, onSaved: () -> Unit) {
    // Because onSaved and onCancel default to onNavigateBack, this single callback fills both.
    // onAssignVideo keeps its empty default.
    DrillEditScreen(viewModel = vm, drillId = drillId, onNavigateBack = onSaved)
}

/**
 * The drill as a shareable card: name, category badge, duration and the rendered description.
 */
@Composable
private fun MasterDrillShareCard(uiState: DrillEditUiState, isForScreenshot: Boolean) {
    // The white container is fixed rather than themed, so the captured share image has the same
    // opaque background in any theme.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(uiState.drillName, color = WarmDarkText, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
            Row(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // The badge color comes from getCategoryColor applied to the category text.
                Surface(color = getCategoryColor(uiState.category), shape = RoundedCornerShape(6.dp)) {
                    MasterDrillShareCardCategory(uiState, isForScreenshot)()
                }
                Spacer(Modifier.width(8.dp))
                MasterDrillShareCardDuration(uiState, isForScreenshot)()
            }
            // The description sits on a rounded surfaceVariant panel that spans the card's width.
            Box(modifier = Modifier.fillMaxWidth().padding(top = 8.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp))) {
                MasterDrillShareCardDescription(isForScreenshot, uiState)()
            }
        }
    }
}
