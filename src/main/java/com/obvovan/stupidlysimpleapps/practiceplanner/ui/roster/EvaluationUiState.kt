/*
 * Holds immutable state for one player's evaluation screen: the loaded player and note, editable
 * text for general notes, strengths and improvement areas, and load and save flags.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerNote
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerWithPositions

data class EvaluationUiState(
    val playerWithPositions: PlayerWithPositions? = null,
    val note: PlayerNote? = null,
    val generalNotes: String = "",
    val strengths: String = "",
    val improvementAreas: String = "",
    val isLoaded: Boolean = false,
    val isSaving: Boolean = false,
    val isSavedSuccess: Boolean = false
)
