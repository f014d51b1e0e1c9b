package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A Team is like a profile that groups:
 *  - players
 *  - coaches
 *  - drills
 */
@Entity
data class Team(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val name: String,
    val leagueName: String? = null,
    val clubName: String? = null,
    val ageGroup: String? = null,     // "U11", "2015B", etc.

    val description: String? = null,  // "Premier League Team", "Tournament roster", etc.

    // When created
    val createdAt: String? = null
)
