/*
 * Room access for practice plans and their drills, which live in practice_plan_drills and are
 * linked by plan_id. Plan rows are upserted with REPLACE, while drill links are inserted, edited
 * or removed on their own. Reads return Flows of plans with their drills, sorted by practice_date,
 * plus one-shot lists of every plan and every drill link.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills
import kotlinx.coroutines.flow.Flow

@Dao
interface PracticePlanDao {
    // --- PLAN CRUD ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPracticePlan(plan: PracticePlan): Long

    @Delete
    suspend fun deletePracticePlan(plan: PracticePlan)

    // --- DRILL LINKS CRUD ---
    @Insert
    suspend fun insertPracticePlanDrills(drills: List<PracticePlanDrill>)

    @Update
    suspend fun updatePracticePlanDrill(drill: PracticePlanDrill)

    /**
     * Removes every drill link of one plan in a single statement, so that a following
     * insertPracticePlanDrills can rewrite the whole list.
     */
    @Query("DELETE FROM practice_plan_drills WHERE plan_id = :planId")
    suspend fun deleteDrillsForPlan(planId: Int)

    @Delete
    suspend fun deletePracticePlanDrill(drill: PracticePlanDrill)

    // --- READ QUERIES ---

    // Fetch a single plan by its ID
    @Transaction
    @Query("SELECT * FROM practice_plans WHERE id = :planId")
    fun getPracticePlanById(planId: Int): Flow<PracticePlan?>

    /**
     * Emits null when the id does not exist or the plan's is_draft is no longer 1. A plan that
     * stops being a draft while it is observed therefore turns into null.
     */
    @Transaction
    @Query("SELECT * FROM practice_plans WHERE id = :draftPlanId AND is_draft = 1 LIMIT 1")
    fun getActiveDraftPlanById(draftPlanId: Int): Flow<PracticePlanWithDrills?>

    /**
     * Picks the plan with the latest practice_date across all teams, and the query gives no
     * tiebreak between equal dates.
     */
    @Transaction
    @Query("SELECT * FROM practice_plans ORDER BY practice_date DESC LIMIT 1")
    fun getLatestPracticePlanWithDrills(): Flow<PracticePlanWithDrills?>

    @Query("SELECT * FROM practice_plan_drills WHERE plan_id = :planId")
    fun getDrillsForPlan(planId: Int): Flow<List<PracticePlanDrill>>

    @Query("SELECT * FROM practice_plans ORDER BY practice_date ASC")
    suspend fun getAllPracticePlansList(): List<PracticePlan>

    @Query("SELECT * FROM practice_plan_drills ORDER BY id ASC")
    suspend fun getAllPlanDrillsList(): List<PracticePlanDrill>

    /**
     * Newest first and limited to one team, each with its drill links attached.
     */
    @Transaction
    @Query("SELECT * FROM practice_plans WHERE team_id = :teamId ORDER BY practice_date DESC")
    fun getPracticePlansWithDrillsForTeam(teamId: Int): Flow<List<PracticePlanWithDrills>>

    /**
     * Stores the given flag rather than flipping the stored value, so the caller passes the new
     * state.
     */
    @Query("UPDATE practice_plans SET is_favorite = :isFavorite WHERE id = :planId")
    suspend fun togglePlanFavorite(planId: Int, isFavorite: Boolean)

    @Transaction
    @Query("SELECT * FROM practice_plans WHERE is_favorite = 1 ORDER BY practice_date DESC")
    fun getFavoritePracticePlansWithDrills(): Flow<List<PracticePlanWithDrills>>
}
