/*
 * Holds a player's free-text notes in Room, with one row for each player.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Because player_id alone is the key, writing notes for the same player again conflicts with the
 * existing row.
 */
@Entity(
    tableName = "player_notes",
    primaryKeys = ["player_id"]
)
data class PlayerNote(

    @ColumnInfo(name = "player_id") val playerId: Int,

    @ColumnInfo(name = "general_notes") val generalNotes: String?,
    val strengths: String?,
    @ColumnInfo(name = "improvement_areas") val improvementAreas: String?,

    @ColumnInfo(name = "last_updated_by") val lastUpdatedBy: String?,
    @ColumnInfo(name = "updated_at") val updatedAt: String?
)
