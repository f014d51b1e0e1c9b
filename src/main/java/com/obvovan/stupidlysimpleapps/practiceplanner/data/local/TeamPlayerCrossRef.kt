/*
 * Join row linking a team to a player by player id.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Composite key: a player joins a given team at most once.
 */
@Entity(
    tableName = "team_player_cross_ref",
    primaryKeys = ["team_id", "player_id"]
)
data class TeamPlayerCrossRef(
    @ColumnInfo(name = "team_id") val teamId: Int,
    @ColumnInfo(name = "player_id") val playerId: Int
)
