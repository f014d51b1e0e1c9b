/*
 * Room access to per-player notes: one note is read per player as a Flow, and saving overwrites a
 * conflicting row.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerNote
import kotlinx.coroutines.flow.Flow

@Dao
interface PlayerNoteDao {

    /**
     * Emits null while the player has no note.
     */
    @Query("SELECT * FROM player_notes WHERE player_id = :playerId")
    fun getNotesForPlayer(playerId: Int): Flow<PlayerNote?>

    /**
     * REPLACE deletes the conflicting row, then inserts this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePlayerNote(note: PlayerNote)

    @Delete
    suspend fun deletePlayerNote(note: PlayerNote)
}
