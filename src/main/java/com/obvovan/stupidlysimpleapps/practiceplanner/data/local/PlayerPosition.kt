package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key lets a player hold several positions, each only once, though more than one row
 * can still be marked primary.
 */
@Entity(
    tableName = "player_positions",
    primaryKeys = ["playerId", "position"],
    indices = [
        Index(value = ["playerId"]),
        Index(value = ["position"])
    ]
)
data class PlayerPosition(

    val playerId: Int,

    /**
     * Examples:
     * "1B", "2B", "3B", "SS", "LF", "CF", "RF", "C", "P"
     */
    val position: String,

    /**
     * True if this is the player's preferred position
     */
    val isPrimary: Boolean = false
)
