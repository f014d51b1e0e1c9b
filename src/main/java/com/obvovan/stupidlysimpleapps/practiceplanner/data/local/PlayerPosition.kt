package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key lets a player hold several positions, each only once, though more than one row
 * can still be marked primary.
 */
@Entity(
    tableName = "player_positions",
    primaryKeys = ["player_id", "position"],
    indices = [
        Index(value = ["player_id"]),
        Index(value = ["position"])
    ]
)
data class PlayerPosition(

    @ColumnInfo(name = "player_id") val playerId: Int,

    /**
     * Examples:
     * "1B", "2B", "3B", "SS", "LF", "CF", "RF", "C", "P"
     */
    val position: String,

    /**
     * True if this is the player's preferred position
     */
    @ColumnInfo(name = "is_primary") val isPrimary: Boolean = false
)
