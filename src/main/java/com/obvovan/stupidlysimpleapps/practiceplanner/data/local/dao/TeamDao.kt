/*
 * Room access for teams. It covers single-row writes, team-player linking, lookups by id as a
 * one-shot call or a Flow, and bulk deletes that remove every team or all but the kept ones.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import kotlinx.coroutines.flow.Flow

@Dao
interface TeamDao {
    @Insert
    suspend fun insertTeam(team: Team):Long

    @Update
    suspend fun updateTeam(team: Team)

    @Delete
    suspend fun deleteTeam(team: Team)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTeamPlayerCrossRef(crossRef: TeamPlayerCrossRef)

    @Query("DELETE FROM teams")
    suspend fun deleteAllTeams()


    @Query("SELECT * FROM teams WHERE id = :teamId LIMIT 1")
    suspend fun getTeamByIdOnce(teamId: Int): Team?

    @Query("SELECT * FROM teams ORDER BY name ASC")
    fun getAllTeams(): Flow<List<Team>>

    @Query("SELECT * FROM teams WHERE id = :teamId LIMIT 1")
    fun getTeamById(teamId: Int): Flow<Team?>

    /**
     * Deletes every team whose id differs from keepTeamId. If that id matches no team, every team
     * is deleted.
     */
    @Query("DELETE FROM teams WHERE id != :keepTeamId")
    suspend fun deleteAllTeamsExcept(keepTeamId: Int)

    /**
     * Room expands keepIds into the IN list, so an empty list keeps nothing and deletes every
     * team.
     */
    @Query("DELETE FROM teams WHERE id NOT IN (:keepIds)")
    suspend fun deleteAllTeamsExceptList(keepIds: List<Int>)
}
