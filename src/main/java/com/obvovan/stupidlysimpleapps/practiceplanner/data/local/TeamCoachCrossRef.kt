package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity

/**
 * The composite key allows a coach on many teams, but each pairing only once.
 */
@Entity(primaryKeys = ["teamId", "coachUsername"])
data class TeamCoachCrossRef(
    val teamId: Int,
    val coachUsername: String
)
