/*
 * Backs a drill editing screen by keeping every form field in one state flow, filling it from the
 * DAO by drill id, and writing it back as an update or an insert. Field handlers only copy input
 * into the state. Loading, image handling, deletion and saving run as coroutines in the view model
 * scope and report through isLoading, isSaving, errorMessage and isSavedSuccessfully. Next and
 * previous navigation walk a shared list of filtered drill ids and reuse loadDrill. Picked images
 * are copied into app storage, and the old file is deleted once the form or the saved drill stops
 * pointing at it.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import android.content.Context
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.util.DrillSelectionManager
import com.obvovan.stupidlysimpleapps.practiceplanner.util.MarkdownFormatAction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * When appPreferences is null, new drills are saved but not linked to any team.
 */
class DrillEditViewModel(
    private val drillDao: DrillDao,
    private val appPreferences: AppPreferences? = null
) : ViewModel() {

    /**
     * Every change goes through update on this flow, so each coroutine copies the latest state
     * instead of a stale snapshot.
     */
    private val _uiState = MutableStateFlow(DrillEditUiState())
    val uiState: StateFlow<DrillEditUiState> = _uiState.asStateFlow()

    // Category list from DB
    val categories: StateFlow<List<DrillCategory>> = drillDao.getActiveCategories()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * A null or non-positive id means a new drill, so the state is left as it is. Missing fields
     * fall back to an empty category and a duration of "10", and the description cursor is placed
     * at the start.
     */
    fun loadDrill(drillId: Int?) {
        if (drillId == null || drillId <= 0) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val drill = drillDao.getDrillById(drillId)
            if (drill != null) {
                _uiState.update {
                    it.copy(
                        drillId = drill.id,
                        drillName = drill.drillName,
                        category = drill.category ?: "",
                        defaultDuration = drill.defaultDuration ?: "10",
                        description = TextFieldValue(drill.description ?: "", TextRange(0)),
                        imagePath = drill.imagePath,
                        isLoading = false
                    )
                }
            } else {
                // Only the flags change here, so fields from a previously shown drill stay visible
                // beside the error.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = "Drill not found"
                    )
                }
            }
        }
    }

    /**
     * Steps forward with wrap-around. With ids [4, 7, 9] and current 9, idx is 2 and (2 + 1) % 3 =
     * 0, giving 4. An empty filter falls back to all drills. If the current id is not in the list,
     * nothing is loaded.
     */
    fun loadNextDrill() {
        val currentId = _uiState.value.drillId ?: return
        viewModelScope.launch {
            val currentlyFilteredIds = DrillSelectionManager.currentFilteredDrillIds.ifEmpty {
                drillDao.getAllDrillsList().map { drill -> drill.id }
            }
            val idx = currentlyFilteredIds.indexOf(currentId)
            if (idx != -1 && currentlyFilteredIds.isNotEmpty()) {
                val nextId = currentlyFilteredIds[(idx + 1) % currentlyFilteredIds.size]
                loadDrill(nextId)
            }
        }
    }

    /**
     * Adding the size keeps the left operand non-negative, because Kotlin's % keeps the dividend's
     * sign. With ids [4, 7, 9] and current 4, (0 - 1 + 3) % 3 = 2, giving 9.
     */
    fun loadPrevDrill() {
        val currentId = _uiState.value.drillId ?: return
        viewModelScope.launch {
            val currentlyFilteredIds = DrillSelectionManager.currentFilteredDrillIds.ifEmpty {
                drillDao.getAllDrillsList().map { drill -> drill.id }
            }
            val idx = currentlyFilteredIds.indexOf(currentId)
            if (idx != -1 && currentlyFilteredIds.isNotEmpty()) {
                val prevId = currentlyFilteredIds[(idx - 1 + currentlyFilteredIds.size) % currentlyFilteredIds.size]
                loadDrill(prevId)
            }
        }
    }

    fun onDrillNameChange(name: String) {
        _uiState.update { it.copy(drillName = name) }
    }

    fun onCategoryChange(category: String) {
        _uiState.update { it.copy(category = category) }
    }

    fun onDefaultDurationChange(duration: String) {
        // Only digits are kept, so "1a5" becomes "15". An empty result is allowed while typing and
        // becomes "10" on save.
        val clean = duration.filter { it.isDigit() }
        _uiState.update { it.copy(defaultDuration = clean) }
    }

    fun onDescriptionChange(newTextFieldValue: TextFieldValue) {
        _uiState.update { it.copy(description = newTextFieldValue) }
    }

    /**
     * The formatter gets the whole field value, including the selection, and its result replaces
     * the description outright.
     */
    fun applyMarkdownFormatting(action: MarkdownFormatAction) {
        val currentTv = _uiState.value.description
        val formatted = com.obvovan.stupidlysimpleapps.practiceplanner.util.MarkdownFormatter.applyFormat(currentTv, action)
        _uiState.update { it.copy(description = formatted) }
    }

    /**
     * The old path is read before the copy. If the copy returns null, imagePath keeps its previous
     * value and only the error is set.
     */
    fun onImageSelected(context: Context, uri: android.net.Uri) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val oldPath = _uiState.value.imagePath
            val newPath = com.obvovan.stupidlysimpleapps.practiceplanner.util.ImageStorageManager.saveImageToInternalStorage(context, uri)
            if (newPath != null) {
                // The old file is removed only after the new copy succeeds, so a failed copy keeps
                // the existing image. Equal paths are skipped so the file just written is not
                // deleted, and the stored drill's image stays until the drill is saved without it.
                if (!oldPath.isNullOrEmpty() && oldPath != newPath && oldPath != _uiState.value.drillId?.let { drillDao.getDrillById(it) }?.imagePath) {
                    com.obvovan.stupidlysimpleapps.practiceplanner.util.ImageStorageManager.deleteLocalImage(oldPath)
                }
                _uiState.update { it.copy(imagePath = newPath, isLoading = false) }
            } else {
                _uiState.update { it.copy(isLoading = false, errorMessage = "Failed to copy image to offline storage") }
            }
        }
    }

    /**
     * The path is cleared from the state even when no file is deleted.
     */
    fun onRemoveImage() {
        viewModelScope.launch {
            val path = _uiState.value.imagePath
            if (!path.isNullOrEmpty() && path != _uiState.value.drillId?.let { drillDao.getDrillById(it) }?.imagePath) {
                // An image the stored drill does not use is deleted right away; the stored
                // drill's image is deleted when the drill is saved without it. The state then
                // drops the path.
                com.obvovan.stupidlysimpleapps.practiceplanner.util.ImageStorageManager.deleteLocalImage(path)
            }
            _uiState.update { it.copy(imagePath = null) }
        }
    }

    /**
     * The entity is fetched first because the DAO deletes by entity; an id with no stored drill
     * does nothing. The state is not changed afterwards.
     */
    fun deleteDrill() {
        val currentId = _uiState.value.drillId ?: return
        viewModelScope.launch {
            val drillToDelete = drillDao.getDrillById(currentId)
            if (drillToDelete != null) {
                drillDao.deleteDrill(drillToDelete)
            }
        }
    }

    /**
     * The blank check runs before launching. The coroutine saves the state captured here, so edits
     * made during the save are not written.
     */
    fun saveDrill() {
        val state = _uiState.value
        if (state.drillName.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Drill name cannot be blank") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, errorMessage = null) }
            try {
                // createdAt is set to the current time on every save, including updates of
                // existing drills.
                val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                
                // Fetch existing drill to preserve favoriting flag
                val existingDrill = if (state.drillId != null && state.drillId > 0) {
                    drillDao.getDrillById(state.drillId)
                } else {
                    null
                }

                // A new drill gets id 0. Blank category and description are stored as null, and a
                // blank duration as "10". categoryId is always null and createdBy is always
                // "Coach".
                val drillToSave = Drill(
                    id = state.drillId ?: 0,
                    drillName = state.drillName.trim(),
                    category = state.category.ifBlank { null },
                    categoryId = null,
                    description = state.description.text.ifBlank { null },
                    defaultDuration = state.defaultDuration.ifBlank { "10" },
                    createdBy = "Coach",
                    createdAt = now,
                    imagePath = state.imagePath,
                    isFavorite = existingDrill?.isFavorite ?: false
                )

                if (state.drillId != null && state.drillId != 0) {
                    drillDao.updateDrill(drillToSave)
                    // The image the stored drill had goes once the saved drill no longer uses it.
                    if (existingDrill?.imagePath != drillToSave.imagePath) {
                        com.obvovan.stupidlysimpleapps.practiceplanner.util.ImageStorageManager.deleteLocalImage(existingDrill?.imagePath)
                    }
                } else {
                    // insertDrill's Long result is narrowed to Int for the cross-reference.
                    val newId = drillDao.insertDrill(drillToSave).toInt()
                    // Link new drill to the active team automatically
                    appPreferences?.let { prefs ->
                        val activeTeamId = prefs.activeTeamId.value.toInt()
                        drillDao.insertTeamDrillCrossRef(
                            com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamDrillCrossRef(
                                teamId = activeTeamId,
                                drillId = newId
                            )
                        )
                    }
                }

                // isSavedSuccessfully is the only success signal; the screen reacts to it.
                _uiState.update { it.copy(isSaving = false, isSavedSuccessfully = true) }
            } catch (e: Exception) {
                // Any exception from the DAO or the image deletion ends up here, and the message
                // falls back to "Save failed" when none is given.
                _uiState.update { it.copy(isSaving = false, errorMessage = e.localizedMessage ?: "Save failed") }
            }
        }
    }
}
