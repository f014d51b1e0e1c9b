package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity

/**
 * The composite key allows a player on many teams, but each pairing only once.
 */
@Entity(primaryKeys = ["teamId", "playerId"])
data class TeamPlayerCrossRef(
    val teamId: Int,
    val playerId: Int
)
