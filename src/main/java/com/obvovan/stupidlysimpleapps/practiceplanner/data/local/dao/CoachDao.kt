/*
 * Room data access for coaches. It covers single-row writes, Flow reads sorted by last name that
 * re-emit when the tables change, and team links stored in team_coach_cross_ref, which are keyed
 * by coach username.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Coach
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamCoachCrossRef
import kotlinx.coroutines.flow.Flow

@Dao
interface CoachDao {

    @Insert
    suspend fun insertCoach(coach: Coach): Long

    @Update
    suspend fun updateCoach(coach: Coach)

    @Delete
    suspend fun deleteCoach(coach: Coach)

    /**
     * Includes inactive coaches, unlike getActiveCoaches.
     */
    @Query("SELECT * FROM coaches ORDER BY last_name")
    fun getAllCoaches(): Flow<List<Coach>>

    @Query("SELECT * FROM coaches WHERE is_active = 1 ORDER BY last_name")
    fun getActiveCoaches(): Flow<List<Coach>>

    /**
     * Matches coaches to the team through coach_username, not a numeric id, and leaves out
     * inactive coaches even when they are linked.
     */
    @Query("SELECT c.* FROM coaches c INNER JOIN team_coach_cross_ref tc ON c.username = tc.coach_username WHERE tc.team_id = :teamId AND c.is_active = 1 ORDER BY c.last_name")
    fun getCoachesByTeam(teamId: Int): Flow<List<Coach>>

    /**
     * A link that conflicts with an existing key is skipped without throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTeamCoachCrossRef(crossRef: TeamCoachCrossRef)
}
