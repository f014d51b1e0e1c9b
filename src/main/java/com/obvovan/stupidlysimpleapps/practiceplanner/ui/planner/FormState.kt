package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

/**
 * File-private, with no defaults, so every field must be supplied.
 */
private data class FormState(
    val targetTimeMinutes: Int,
    val coachNotes: String,
    val practiceDate: String,
    val isSaving: Boolean,
    val isSavedSuccess: Boolean
)
