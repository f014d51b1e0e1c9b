/*
 * Holds the evaluation screen state for one player and keeps it in step with two database streams.
 * loadPlayerEvaluation starts collectors for the player with positions and for that player's note,
 * and each emission is merged into a single EvaluationUiState through copy. The update methods
 * change only the three text fields in memory. saveEvaluation writes those fields back as a note
 * for the current player, and deletePlayerNote removes the loaded note, so a player must be loaded
 * first.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerNote
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerNoteDao
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PlayerEvaluationViewModel(
    private val playerDao: PlayerDao,
    private val playerNoteDao: PlayerNoteDao
) : ViewModel() {

    private val _uiState = MutableStateFlow(EvaluationUiState())
    val uiState: StateFlow<EvaluationUiState> = _uiState

    /**
     * Zero means no player has been loaded, and saveEvaluation does nothing while it stays zero.
     */
    private var currentPlayerId: Int = 0

    // The collectors of the loaded player, cancelled when another player is loaded.
    private var playerJob: Job? = null
    private var noteJob: Job? = null

    fun loadPlayerEvaluation(playerId: Int) {
        // Skips reloading only when the same player is requested and its data has already arrived.
        // A different id stops the two collectors of the previous player and starts two new ones.
        if (currentPlayerId == playerId && _uiState.value.playerWithPositions != null) {
            // Already loaded for this player
            return
        }

        currentPlayerId = playerId

        // Load player with positions
        playerJob?.cancel()
        playerJob = viewModelScope.launch {
            // Every emission sets isLoaded to true, whatever player value it carries.
            playerDao.getPlayerWithPositionsById(playerId).collect { playerWithPositions ->
                _uiState.value = _uiState.value.copy(
                    playerWithPositions = playerWithPositions,
                    isLoaded = true
                )
            }
        }

        // Load player note
        noteJob?.cancel()
        noteJob = viewModelScope.launch {
            // Each emission replaces the three text fields with the stored values, so unsaved
            // edits are overwritten whenever the note stream emits again. A missing note or field
            // becomes an empty string.
            playerNoteDao.getNotesForPlayer(playerId).collect { playerNote ->
                _uiState.value = _uiState.value.copy(
                    note = playerNote,
                    generalNotes = playerNote?.generalNotes ?: "",
                    strengths = playerNote?.strengths ?: "",
                    improvementAreas = playerNote?.improvementAreas ?: ""
                )
            }
        }
    }

    /**
     * These edits stay in memory until saveEvaluation writes them.
     */
    fun updateGeneralNotes(notes: String) {
        _uiState.value = _uiState.value.copy(generalNotes = notes)
    }

    fun updateStrengths(strengths: String) {
        _uiState.value = _uiState.value.copy(strengths = strengths)
    }

    fun updateImprovementAreas(areas: String) {
        _uiState.value = _uiState.value.copy(improvementAreas = areas)
    }

    fun saveEvaluation(updatedBy: String = "Coach") {
        viewModelScope.launch {
            // The check runs before isSaving is set, so the flag never turns on when no player is
            // loaded.
            if (currentPlayerId == 0) return@launch

            _uiState.value = _uiState.value.copy(isSaving = true)
            try {
                // The timestamp has the form year-month-day hour:minute:second on a 24-hour clock,
                // formatted with the device's default locale.
                val currentDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(Date())

                // Blank text is stored as null. For example, "   " is saved as null and comes back
                // as "" through the note collector.
                val note = PlayerNote(
                    playerId = currentPlayerId,
                    generalNotes = _uiState.value.generalNotes.takeIf { it.isNotBlank() },
                    strengths = _uiState.value.strengths.takeIf { it.isNotBlank() },
                    improvementAreas = _uiState.value.improvementAreas.takeIf { it.isNotBlank() },
                    lastUpdatedBy = updatedBy,
                    updatedAt = currentDate
                )

                playerNoteDao.savePlayerNote(note)
                // Nothing in this class sets isSavedSuccess back to false.
                _uiState.value = _uiState.value.copy(isSavedSuccess = true)
            } finally {
                // This clears isSaving even when the save throws. isSavedSuccess is set only on success.
                _uiState.value = _uiState.value.copy(isSaving = false)
            }
        }
    }

    fun deletePlayerNote() {
        viewModelScope.launch {
            // Does nothing when no note is loaded. After a delete, isSavedSuccess is also set to true.
            _uiState.value.note?.let { note ->
                playerNoteDao.deletePlayerNote(note)
                // The text fields are cleared at once rather than waiting for the note stream to
                // emit.
                _uiState.value = _uiState.value.copy(
                    note = null,
                    generalNotes = "",
                    strengths = "",
                    improvementAreas = "",
                    isSavedSuccess = true
                )
            }
        }
    }

    /**
     * No UI state changes here, so the screen sees the new bio only if the player stream started
     * by loadPlayerEvaluation emits it.
     */
    fun savePlayerBio(player: Player, positions: List<PlayerPosition>) {
        viewModelScope.launch {
            playerDao.savePlayerWithPositions(player, positions)
        }
    }
}
