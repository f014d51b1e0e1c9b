/*
 * Join row linking a team to a coach, who is identified by username.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The composite key allows each team-coach pair only once.
 */
@Entity(
    tableName = "team_coach_cross_ref",
    primaryKeys = ["team_id", "coach_username"]
)
data class TeamCoachCrossRef(
    @ColumnInfo(name = "team_id") val teamId: Int,
    @ColumnInfo(name = "coach_username") val coachUsername: String
)
