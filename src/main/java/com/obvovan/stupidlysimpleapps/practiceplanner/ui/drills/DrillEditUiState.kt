package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.ui.text.input.TextFieldValue

/**
 * UI state for drill add/edit flow.
 */
data class DrillEditUiState(
    val drillId: Int? = null,
    val drillName: String = "",
    val category: String = "",
    val defaultDuration: String = "10",
    val description: TextFieldValue = TextFieldValue(""),
    val imagePath: String? = null,
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isSavedSuccessfully: Boolean = false,
    val errorMessage: String? = null,
)
