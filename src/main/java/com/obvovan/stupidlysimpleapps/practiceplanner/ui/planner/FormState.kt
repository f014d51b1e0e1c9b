package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

/**
 * Internal to the module, with no defaults, so every field must be supplied.
 */
internal data class FormState(
    val targetTimeMinutes: Int,
    val coachNotes: String,
    val practiceDate: String,
    val isSaving: Boolean,
    val isSavedSuccess: Boolean
)
