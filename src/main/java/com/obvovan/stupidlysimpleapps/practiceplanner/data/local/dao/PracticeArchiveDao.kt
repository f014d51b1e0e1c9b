package com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchiveDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivePractice
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills
import kotlinx.coroutines.flow.Flow

/**
 * Reads here use only archive_practices, so changing a practice plan later does not alter its
 * archived copy.
 */
@Dao
interface PracticeArchiveDao {

    // --- ARCHIVED PRACTICE (Log Entry) CRUD ---

    @Insert
    suspend fun insertArchivePractice(practice: ArchivePractice): Long

    @Delete
    suspend fun deleteArchivePractice(practice: ArchivePractice)

    // --- ARCHIVED DRILL CRUD ---

    @Insert
    suspend fun insertArchiveDrills(drills: List<ArchiveDrill>)

    // --- READ QUERIES ---

    // Fetch all archived practices for a team with their drills, newest first.
    @Transaction
    @Query("SELECT * FROM archive_practices WHERE team_id = :teamId ORDER BY practice_date DESC")
    fun getArchivedPracticesWithDrillsForTeam(teamId: Int): Flow<List<ArchivedPracticeWithDrills>>

    // Fetch the full details of a single archived practice, including its ordered drill list.
    @Transaction
    @Query("SELECT * FROM archive_practices WHERE id = :archiveId")
    fun getArchivedPracticeById(archiveId: Int): Flow<ArchivedPracticeWithDrills?>

    /**
     * Oldest first, covers every team and leaves out drills, unlike the newest-first team query.
     */
    @Query("SELECT * FROM archive_practices ORDER BY practice_date ASC")
    suspend fun getAllArchivedList(): List<ArchivePractice>
}
