package com.obvovan.stupidlysimpleapps.practiceplanner.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamCoachCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamDrillCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.CoachDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.TeamDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

/**
 * Handles application bootstrapping, such as default seeding, team initialization, and global UI states.
 *
 * @property teamDao DAO for accessing team and coach data.
 * @property appPreferences Application settings and preferences storage.
 * @property drillDao DAO for accessing drill data.
 * @property coachDao DAO for accessing coach details.
 */
class MainViewModel(
    private val teamDao: TeamDao,
    private val appPreferences: AppPreferences,
    private val drillDao: DrillDao? = null,
    private val coachDao: CoachDao? = null,
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the query alive for five seconds after the last collector
     * leaves, so a configuration change does not restart it. Collectors see an empty list until
     * the first emission.
     */
    val allTeams: StateFlow<List<Team>> = teamDao.getAllTeams()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * flatMapLatest drops the lookup for the previous id whenever the active id changes, so an
     * older team never overwrites a newer one. The value is null until the first emission.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val activeTeam: StateFlow<Team?> = appPreferences.activeTeamId.flatMapLatest { id ->
        teamDao.getTeamById(id)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    fun setActiveTeam(teamId: Int) {
        appPreferences.setActiveTeamId(teamId)
    }

    /**
     * Creates a new team with the given name.
     *
     * - Trims leading/trailing whitespace from the name before checking or inserting.
     * - Rejects empty (or whitespace-only) names — does nothing if the name is blank.
     * - If the team name (case-insensitive) matches the default team's name, it creates the default team
     *   with pre-set roster and coaches in addition and then activates it.
     * - Otherwise, creates a standard empty team and then activates it.
     * - After activation, either:
     *   - [drillOption] = 0 (default): Links every drill to the new team,
     *     giving the new team access to the full drill bank immediately.
     *   - Any other [drillOption]: Does nothing — no drills are added at creation time.
     */
    fun createTeam(name: String, drillOption: Int = 0) {
        val trimmedName = name.trim()
        if (trimmedName.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            val dateStr = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())
            val newId: Int
            // Either spelling matches, in any case, but the row is always stored under the full
            // name with fixed id 1.
            if (trimmedName.equals("Maple Field FC 2026", ignoreCase = true) ||
                trimmedName.equals("Maple Field FC", ignoreCase = true)) {
                // A fixed id lets the cross-refs and the active id point at the same row without
                // waiting for a generated key.
                newId = 1
                teamDao.insertTeam(Team(id = 1, name = "Maple Field FC 2026", createdAt = dateStr))
                // Links player ids 1 through 24, one row each.
                for (playerId in 1..24) teamDao.insertTeamPlayerCrossRef(TeamPlayerCrossRef(teamId = 1, playerId = playerId))
                for (coachId in listOf("alex", "sam", "taylor", "jordan")) {
                    // With a null coachDao no coach links are written.
                    coachDao?.insertTeamCoachCrossRef(TeamCoachCrossRef(teamId = 1, coachUsername = coachId))
                }
            } else {
                // The generated row id comes back as a Long and is narrowed to Int.
                newId = teamDao.insertTeam(Team(name = trimmedName, createdAt = dateStr)).toInt()
            }
            // The team becomes active before its drills are linked.
            appPreferences.setActiveTeamId(newId)
            if (drillOption == 0) {
                // With a null drillDao no drills are linked, whatever drillOption is.
                drillDao?.getAllDrillsList()?.forEach { drill ->
                    drillDao.insertTeamDrillCrossRef(TeamDrillCrossRef(teamId = newId, drillId = drill.id))
                }
            }
        }
    }

    fun updateTeam(team: Team) {
        viewModelScope.launch(Dispatchers.IO) {
            teamDao.updateTeam(team)
        }
    }

    fun deleteTeam(team: Team) {
        viewModelScope.launch(Dispatchers.IO) {
            teamDao.deleteTeam(team)
            val active = appPreferences.activeTeamId.value
            // The active id changes only when the deleted team was the active one. It falls back to
            // the Practice Team (id 2), recreated first when onboarding's saved team replaced it.
            if (active == team.id) {
                if (teamDao.getTeamByIdOnce(2) == null) teamDao.insertTeam(Team(id = 2, name = "Practice Team"))
                appPreferences.setActiveTeamId(2)
            }
        }
    }
}
