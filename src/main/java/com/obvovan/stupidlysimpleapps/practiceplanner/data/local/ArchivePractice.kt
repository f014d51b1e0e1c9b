package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows built without teamId get team 1; passing null explicitly still stores null.
 */
@Entity
data class ArchivePractice(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val practiceDate: String,
    val archivedBy: String?,
    val archivedAt: String?,
    val teamId: Int? = 1,                // which team this practice belongs to
    val coachNotes: String? = null       // any notes about this practice
)
