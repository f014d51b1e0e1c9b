/*
 * Drives a step-based onboarding flow, publishing OnboardingUiState whose step advances as the
 * user seeds drills, names a team and imports players. Creating the view model wipes user-added
 * rows with raw SQL on the writable database and rebuilds team 2 as a placeholder linked to every
 * drill; each later wipe is chained after the previous one through resetJob. Saving a team waits
 * for that chain, then either restores team 1 with all players, coaches, drills and unassigned
 * plans, or inserts a new team, and stores the chosen id as the active team. Player import links
 * players to whatever team id is active at that moment, so it relies on the team step having run
 * first.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.onboarding

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppDatabase
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.TeamDao
import com.obvovan.stupidlysimpleapps.practiceplanner.util.CsvImportUtils
import com.obvovan.stupidlysimpleapps.practiceplanner.util.DataSanitizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OnboardingViewModel(
    private val appPreferences: AppPreferences,
    private val appDatabase: AppDatabase,
    private val drillDao: DrillDao,
    private val playerDao: PlayerDao,
    private val teamDao: TeamDao,
) : ViewModel() {

    /**
     * The only writable state; every step change uses copy, so fields such as teamName survive
     * step moves.
     */
    private val _uiState = MutableStateFlow(OnboardingUiState())
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    // The latest clean-start wipe, which waits for the one before it; saving a team waits for it,
    // so no wipe can delete the new team.
    private var resetJob: Job? = null

    /**
     * The first wipe starts on construction with no context, so sanitizing is skipped for it.
     */
    init {
        resetDataForCleanStart()
    }
    /**
     * previousReset is captured before resetJob is replaced, so each new wipe joins the one
     * launched just before it. Exceptions are printed and swallowed, so the job still completes
     * and anything joining it is not blocked.
     */
    fun resetDataForCleanStart(context: Context? = null) {
        val previousReset = resetJob
        resetJob = viewModelScope.launch(Dispatchers.IO) {
            previousReset?.join()
            try {
                // 0. Run Full Data Repair (Maintenance) if context is provided
                if (context != null) {
                    DataSanitizer.sanitizeDatabase(context, drillDao, appDatabase.practicePlanDao())
                }

                // 1. Wipe Activity Data
                val db = appDatabase.openHelper.writableDatabase
                // Rows with id above 100 are deleted and lower ids are kept; plan drills use the
                // same threshold on plan_id so their links go with their plans.
                db.execSQL("DELETE FROM practice_plans WHERE id > 100") 
                db.execSQL("DELETE FROM practice_plan_drills WHERE plan_id > 100")
                db.execSQL("DELETE FROM archive_practices WHERE id > 15")
                db.execSQL("DELETE FROM archive_drills WHERE archive_id > 15")
                
                // 2. Wipe Roster & Coaches
                db.execSQL("DELETE FROM players WHERE id > 24")
                // Only the four listed usernames survive; every other coach row is removed.
                db.execSQL("DELETE FROM coaches WHERE username NOT IN ('alex', 'blake', 'casey', 'drew')")
                // All three link tables are emptied completely, so every team's players, coaches
                // and drills must be re-linked afterwards.
                db.execSQL("DELETE FROM team_player_cross_ref")
                db.execSQL("DELETE FROM team_coach_cross_ref")
                db.execSQL("DELETE FROM team_drill_cross_ref")
                
                // 3. Setup Practice Team (ID 2)
                db.execSQL("DELETE FROM teams WHERE id != 2")
                // Team 2 survives the delete above; runCatching keeps a failing insert from
                // skipping the drill linking and active-team reset below.
                runCatching { teamDao.insertTeam(Team(id = 2, name = "Practice Team")) }
                
                // 4. Link ALL drills to Practice Team (Leaving drill_bank untouched)
                db.execSQL("INSERT OR IGNORE INTO team_drill_cross_ref (team_id, drill_id) SELECT 2, id FROM drill_bank")
                
                // Reset active team to Practice Team in onboarding
                appPreferences.setActiveTeamId(2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * INSERT OR IGNORE skips pairs that already exist, so calling this twice adds no duplicate
     * links before moving to step 1.
     */
    fun useBaseDrills(context: Context? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            if (context != null) {
                DataSanitizer.sanitizeDatabase(context, drillDao, appDatabase.practicePlanDao())
            }

            val db = appDatabase.openHelper.writableDatabase
            val currentTeamId = appPreferences.activeTeamId.value
            db.execSQL("INSERT OR IGNORE INTO team_drill_cross_ref (team_id, drill_id) SELECT $currentTeamId, id FROM drill_bank")
            _uiState.value = _uiState.value.copy(step = 1)
        }
    }

    /**
     * Step 0 is the floor; calling this at step 0 leaves the state unchanged.
     */
    fun previousStep() {
        val currentStep = _uiState.value.step
        if (currentStep > 0) {
            _uiState.value = _uiState.value.copy(step = currentStep - 1)
        }
    }

    /**
     * Only successfully parsed drills are inserted and rows that failed to parse are dropped. The
     * drills are not linked to a team here; the later team step links every drill_bank row.
     */
    fun importDrills(context: Context, uri: Uri) {
        viewModelScope.launch {
            val result = CsvImportUtils.parseDrillsCsv(context, uri)
            result.successList.forEach { drill ->
                drillDao.insertDrill(drill)
            }
            _uiState.value = _uiState.value.copy(step = 1)
        }
    }

    /**
     * The step changes at once while the wipe runs in the background, queued behind any wipe still
     * pending.
     */
    fun startEmpty() {
        resetDataForCleanStart()
        _uiState.value = _uiState.value.copy(step = 1)
    }

    fun setTeamName(name: String) {
        _uiState.value = _uiState.value.copy(teamName = name)
    }

    /**
     * The name is trimmed first, so "  " counts as blank and returns with no state change.
     */
    fun saveTeamAndNext() {
        val name = _uiState.value.teamName.trim()
        if (name.isBlank()) return
        
        viewModelScope.launch(Dispatchers.IO) {
            // The latest wipe deletes every team except 2 and re-inserts team 2, so it must finish
            // before team 2 is removed and the new team saved, or it could delete that team.
            resetJob?.join()
            // createdAt is stored as text in local time.
            val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            val db = appDatabase.openHelper.writableDatabase
            
            // Wipe the placeholder Practice Team (ID 2) to start fresh for the real team
            db.execSQL("DELETE FROM teams WHERE id = 2")

            // Either of the two fixed names, in any letter case, restores team 1, always stored
            // under the longer name.
            if (name.equals("Maple Rovers 2026", ignoreCase = true) || name.equals("Maple Rovers", ignoreCase = true)) {
                // RESTORE team 1 (the original team)
                val team = Team(id = 1, name = "Maple Rovers 2026", createdAt = now)
                teamDao.insertTeam(team)
                
                // Re-link all players and coaches
                db.execSQL("INSERT OR IGNORE INTO team_player_cross_ref (team_id, player_id) SELECT 1, id FROM players")
                // Links whichever coaches survived the wipe, which are at most the four kept
                // usernames.
                db.execSQL("INSERT OR IGNORE INTO team_coach_cross_ref (team_id, coach_username) SELECT 1, username FROM coaches")
                
                // Explicitly link all drills
                db.execSQL("INSERT OR IGNORE INTO team_drill_cross_ref (team_id, drill_id) SELECT 1, id FROM drill_bank")
                
                // Assign practice plans and archives saved with team_id = 0 or NULL to team 1
                db.execSQL("UPDATE practice_plans SET team_id = 1 WHERE team_id IS NULL OR team_id = 0")
                // Only rows with a NULL or 0 team_id move to team 1; rows already holding another
                // team id keep it.
                db.execSQL("UPDATE archive_practices SET team_id = 1 WHERE team_id IS NULL OR team_id = 0")
                
                appPreferences.setActiveTeamId(1)
                _uiState.value = _uiState.value.copy(step = 2, isTeamCreated = true)
            } else {
                // CREATE a brand new team and use its new ID
                val team = Team(name = name, createdAt = now)
                // insertTeam returns the new row id as a Long, narrowed here to Int for the
                // preference and the SQL below.
                val newId = teamDao.insertTeam(team).toInt()
                
                // Link ALL drills to this new team
                db.execSQL("INSERT OR IGNORE INTO team_drill_cross_ref (team_id, drill_id) SELECT $newId, id FROM drill_bank")
                
                appPreferences.setActiveTeamId(newId)
                _uiState.value = _uiState.value.copy(step = 2, isTeamCreated = true)
            }
        }
    }

    /**
     * Unlike saving a team, this does not wait for resetJob before changing the teams table.
     */
    fun skipTeamCreation() {
        viewModelScope.launch(Dispatchers.IO) {
            val db = appDatabase.openHelper.writableDatabase
            
            // Remove potential team 1 left from previous sessions
            db.execSQL("DELETE FROM teams WHERE id = 1")
            
            // Recreate the placeholder
            runCatching { teamDao.insertTeam(Team(id = 2, name = "Practice Team")) }
            
            // Link all drills to Practice Team
            db.execSQL("INSERT OR IGNORE INTO team_drill_cross_ref (team_id, drill_id) SELECT 2, id FROM drill_bank")
            
            appPreferences.setActiveTeamId(2)
            // isTeamCreated stays false here, which tells the next step that no real team was created.
            _uiState.value = _uiState.value.copy(step = 2, isTeamCreated = false)
        }
    }

    /**
     * Runs on the main dispatcher; each DAO call manages its own threading.
     */
    fun importPlayers(context: Context, uri: Uri) {
        viewModelScope.launch {
            val result = CsvImportUtils.parsePlayersCsv(context, uri)
            // Read once before the loop, so every imported player is linked to the same team even
            // if the active team changes mid-import.
            val activeTeamId = appPreferences.activeTeamId.value
            result.successList.forEach { parsedPlayer ->
                // Insert player and get new ID
                val newPlayerId = playerDao.savePlayerWithPositions(parsedPlayer.player, parsedPlayer.positions)

                // Link to the currently active team
                teamDao.insertTeamPlayerCrossRef(
                    TeamPlayerCrossRef(
                        teamId = activeTeamId,
                        playerId = newPlayerId
                    )
                )
            }
            // Counts parsed rows only; e.g. 10 rows with 2 parse failures report 8.
            _uiState.value = _uiState.value.copy(playersImported = result.successList.size)
        }
    }


}
