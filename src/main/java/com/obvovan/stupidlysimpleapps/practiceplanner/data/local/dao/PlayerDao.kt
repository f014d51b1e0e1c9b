package com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerWithPositions
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import kotlinx.coroutines.flow.Flow

@Dao
interface PlayerDao {

    // --- PLAYER CRUD ---
    @Insert
    suspend fun insertPlayer(player: Player): Long

    @Update
    suspend fun updatePlayer(player: Player)

    /**
     * Removes the row outright, while the read queries only hide rows flagged is_deleted.
     */
    @Delete
    suspend fun deletePlayer(player: Player)

    // --- POSITION CRUD ---
    @Insert
    suspend fun insertPlayerPosition(position: PlayerPosition)

    @Insert
    suspend fun insertPlayerPositions(positions: List<PlayerPosition>)

    @Query("DELETE FROM player_positions WHERE player_id = :playerId")
    suspend fun deletePositionsForPlayer(playerId: Int)

    // --- SAVE ALL TOGETHER ---
    @Transaction
    suspend fun savePlayerWithPositions(player: Player, positions: List<PlayerPosition>): Int {
        // A non-zero id is treated as an existing player and 0 as new. An update for an id with no
        // row changes nothing, but positions are still saved under that id.
        val playerId: Int = if (player.id != 0) {
            // Case 1: Editing an existing player (player.id is non-zero)
            updatePlayer(player) // Use the existing ID
            player.id
        } else {
            // Case 2: Adding a new player (player.id is 0)
            // The DAO returns the new Long rowId, which we cast to Int for use as the Int PK.
            insertPlayer(player).toInt()
        }

        // Cleanup Phase (Delete existing positions for the target ID)
        deletePositionsForPlayer(playerId)

        // Insertion Phase (Insert the new selected positions)
        val updatedPositions = positions.map { it.copy(playerId = playerId) }
        // Old positions were all deleted above, so an empty list leaves the player with no
        // positions. Positions are replaced, not merged.
        if (updatedPositions.isNotEmpty()) {
            insertPlayerPositions(updatedPositions)
        }
        // This is the id the positions were saved under, whether the player was inserted or
        // updated.
        return playerId
    }

    // --- READ: ROOM RELATION QUERIES ---

    // Fetches non-deleted players with the given status
    @Transaction
    @Query("SELECT * FROM players WHERE is_deleted = 0 AND is_active = :isActive ORDER BY lastname ASC")
    fun getPlayersWithPositionsByStatus(isActive: Boolean): Flow<List<PlayerWithPositions>>

    // Fetches all non-deleted players regardless of status or team
    @Transaction
    @Query("SELECT * FROM players WHERE is_deleted = 0 ORDER BY lastname ASC")
    fun getAllPlayersWithPositions(): Flow<List<PlayerWithPositions>>

    // Fetch a single player with all positions, needed for clean edit mode loading
    @Transaction
    @Query("SELECT * FROM players WHERE id = :playerId")
    fun getPlayerWithPositionsById(playerId: Int): Flow<PlayerWithPositions?>

    // 1. Fetches players by team AND status
    /**
     * A player linked to the same team twice appears twice in the list.
     */
    @Transaction
    @Query("""
        SELECT * FROM players 
        INNER JOIN team_player_cross_ref ON players.id = team_player_cross_ref.player_id
        WHERE team_player_cross_ref.team_id = :teamId 
          AND is_deleted = 0 
          AND is_active = :isActive 
        ORDER BY lastname ASC
    """)
    fun getPlayersWithPositionsByTeamAndStatus(teamId: Int, isActive: Boolean): Flow<List<PlayerWithPositions>>

    // 2. Fetches all non-deleted players by team, regardless of status
    @Transaction // Required for Room to map player to their junction table records
    @Query("""
        SELECT * FROM players 
        INNER JOIN team_player_cross_ref ON players.id = team_player_cross_ref.player_id
        WHERE team_player_cross_ref.team_id = :teamId 
        AND is_deleted = 0 
        ORDER BY lastname ASC
    """)
    fun getAllPlayersWithPositionsByTeam(teamId: Int): Flow<List<PlayerWithPositions>>

    // --- LINKING/OTHER ---
    @Insert
    suspend fun insertTeamPlayerCrossRef(crossRef: TeamPlayerCrossRef)

    /**
     * Includes deleted and inactive players, unlike the Flow queries above.
     */
    @Query("SELECT * FROM players ORDER BY lastname")
    suspend fun getAllPlayersList(): List<Player>

}
