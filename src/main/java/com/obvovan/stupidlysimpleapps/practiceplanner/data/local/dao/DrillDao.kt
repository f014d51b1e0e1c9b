package com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamDrillCrossRef
import kotlinx.coroutines.flow.Flow

@Dao
interface DrillDao {
    @Insert
    suspend fun insertDrill(drill: Drill): Long

    @Update
    suspend fun updateDrill(drill: Drill)

    @Delete
    suspend fun deleteDrill(drill: Drill)

    @Query("SELECT * FROM drill_bank ORDER BY drill_name")
    fun getAllDrills(): Flow<List<Drill>>

    @Query("SELECT * FROM drill_bank WHERE category = :category ORDER BY drill_name")
    fun getDrillsByCategory(category: String): Flow<List<Drill>>

    @Query("SELECT * FROM drill_bank WHERE id = :id")
    suspend fun getDrillById(id: Int): Drill?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTeamDrillCrossRef(crossRef: TeamDrillCrossRef)

    /**
     * An id can repeat while duplicate links remain, until deleteDuplicateTeamDrillLinks runs.
     */
    @Query("SELECT drill_id FROM team_drill_cross_ref WHERE team_id = :teamId")
    fun getDrillIdsForTeam(teamId: Int): Flow<List<Int>>

    /**
     * Unordered, unlike getAllDrills.
     */
    @Query("SELECT * FROM drill_bank") // Fetches all drills as a one-shot list
    suspend fun getAllDrillsList(): List<Drill>

    // Helper to handle the list update
    suspend fun updateDrillDescriptions(updates: List<Drill>) {
        // Each drill is written by its own update call. A failure midway keeps the drills already
        // updated.
        updates.forEach { drill ->
            updateDrill(drill)
        }
    }

    // Removes duplicate team-drill links, keeping the first of each pair
    /**
     * MIN(rowid) keeps the earliest-inserted row of each team/drill pair. For example, rowids 4, 9
     * and 12 for team 1 and drill 5 leave only 4.
     */
    @Query("""
        DELETE FROM team_drill_cross_ref 
        WHERE rowid NOT IN (
            SELECT MIN(rowid) 
            FROM team_drill_cross_ref 
            GROUP BY team_id, drill_id
        )
    """)
    suspend fun deleteDuplicateTeamDrillLinks()


    /**
     * Writes only the description column, while updateDrill writes every column of the row.
     */
    @Query("UPDATE drill_bank SET description = :description WHERE id = :id")
    suspend fun updateDrillDescription(id: Int, description: String)

    // Query to remove orphaned team links
    @Query("""
        DELETE FROM team_drill_cross_ref 
        WHERE drill_id NOT IN (SELECT id FROM drill_bank)
    """)
    suspend fun deleteOrphanedCrossRefs()


    /**
     * Single-argument TRIM strips only spaces, so a description made of tabs or newlines is kept.
     */
    @Query("""
        DELETE FROM drill_bank 
        WHERE (description IS NULL OR TRIM(description) = '')
    """)
    suspend fun deleteDrillsWithoutDescription()

    // --- DRILL CATEGORY ---
    // A name already stored (unique index) is left out rather than thrown from the caller's scope.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertCategory(category: DrillCategory): Long
    @Update
    suspend fun updateCategory(category: DrillCategory)

    @Query("SELECT * FROM drill_categories WHERE is_active = 1 ORDER BY name")
    fun getActiveCategories(): Flow<List<DrillCategory>>

    @Query("SELECT * FROM drill_categories ORDER BY name")
    fun getAllCategories(): Flow<List<DrillCategory>>

    // Archives all drills of a category
    @Query("UPDATE drill_bank SET is_archived = 1 WHERE category = :categoryName")
    suspend fun archiveDrillsByCategory(categoryName: String)

    @Query("UPDATE drill_bank SET is_favorite = :isFavorite WHERE id = :drillId")
    suspend fun toggleDrillFavorite(drillId: Int, isFavorite: Boolean)
}
