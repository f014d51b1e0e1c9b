package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A Team is like a profile that groups:
 *  - players
 *  - coaches
 *  - drills
 */
@Entity(tableName = "teams")
data class Team(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val name: String,
    @ColumnInfo(name = "league_name") val leagueName: String? = null,
    @ColumnInfo(name = "club_name") val clubName: String? = null,
    @ColumnInfo(name = "age_group") val ageGroup: String? = null,     // "U11", "2015B", etc.

    val description: String? = null,  // "Premier League Team", "Tournament roster", etc.

    // When created
    @ColumnInfo(name = "created_at") val createdAt: String? = null
)
