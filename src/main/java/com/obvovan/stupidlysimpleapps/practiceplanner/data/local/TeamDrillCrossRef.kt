package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity

/**
 * The composite key allows a drill on many teams, but each pairing only once.
 */
@Entity(primaryKeys = ["teamId", "drillId"])
data class TeamDrillCrossRef(
    val teamId: Int,
    val drillId: Int
)
