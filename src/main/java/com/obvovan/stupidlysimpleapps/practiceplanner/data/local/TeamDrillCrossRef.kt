/*
 * Join row linking a team to a drill by drill id.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Composite key: each team-drill pair is stored at most once.
 */
@Entity(
    tableName = "team_drill_cross_ref",
    primaryKeys = ["team_id", "drill_id"]
)
data class TeamDrillCrossRef(
    @ColumnInfo(name = "team_id") val teamId: Int,
    @ColumnInfo(name = "drill_id") val drillId: Int
)
