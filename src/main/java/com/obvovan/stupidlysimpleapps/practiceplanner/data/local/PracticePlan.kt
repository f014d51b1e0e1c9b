package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room generate it on insert; drills reference it through planId.
 */
@Entity
data class PracticePlan(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val practiceDate: String,
    val coachNotes: String?,
    val updatedBy: String?,
    val updatedAt: String?,

    val isFavorite: Boolean = false,
    val templateName: String? = null, // optional name for template plans

    val teamId: Int? = 1  // default team
)
