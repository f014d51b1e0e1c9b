/*
 * Room row for one practice plan; drill rows refer back to its id through their plan_id column.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 makes Room assign a key on insert; a new plan starts as non-favorite, non-draft
 * and with no template name.
 */
@Entity(tableName = "practice_plans")
data class PracticePlan(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "practice_date") val practiceDate: String,
    @ColumnInfo(name = "coach_notes") val coachNotes: String?,
    @ColumnInfo(name = "updated_by") val updatedBy: String?,
    @ColumnInfo(name = "updated_at") val updatedAt: String?,

    @ColumnInfo(name = "is_favorite") val isFavorite: Boolean = false,
    @ColumnInfo(name = "is_draft") val isDraft: Boolean = false,
    @ColumnInfo(name = "template_name") val templateName: String? = null, // optional name for template plans

    @ColumnInfo(name = "team_id") val teamId: Int? = 1  // default team
)
