package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity

/**
 * Keyed on playerId alone, so each player has at most one notes row.
 */
@Entity(
    tableName = "player_notes",
    primaryKeys = ["playerId"]
)
data class PlayerNote(

    val playerId: Int,

    val generalNotes: String?,
    val strengths: String?,
    val improvementAreas: String?,

    val lastUpdatedBy: String?,
    val updatedAt: String?
)
