package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Dates and times are stored as plain strings, with no type conversion.
 */
@Entity(tableName = "archive_practices")
data class ArchivePractice(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo(name = "practice_date") val practiceDate: String,
    @ColumnInfo(name = "archived_by") val archivedBy: String?,
    @ColumnInfo(name = "archived_at") val archivedAt: String?,
    @ColumnInfo(name = "team_id") val teamId: Int? = 1,                // which team this practice belongs to
    @ColumnInfo(name = "coach_notes") val coachNotes: String? = null       // any notes about this practice
)
