/*
 * Backs a data administration screen by exposing counts of players, teams and drills, the active
 * team's name and a status message, and by running CSV export and import. The player list and the
 * active team follow appPreferences.activeTeamId through flatMapLatest, so switching teams swaps
 * their database queries. Every exposed flow stays shared while collected and for 5 seconds after
 * the last collector leaves. Imports check a CSV against the current data, write the accepted rows
 * through the DAOs, then post a summary into _statusMessage until clearStatusMessage resets it.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.TeamDao
import com.obvovan.stupidlysimpleapps.practiceplanner.util.CsvExportUtils
import com.obvovan.stupidlysimpleapps.practiceplanner.util.CsvImportUtils
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DataAdminViewModel(
    private val playerDao: PlayerDao,
    private val teamDao: TeamDao,
    private val drillDao: DrillDao,
    private val appPreferences: AppPreferences
) : ViewModel() {

    /**
     * Null means there is nothing to show; uiState passes this value through as statusMessage.
     */
    private val _statusMessage = MutableStateFlow<String?>(null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val players = appPreferences.activeTeamId.flatMapLatest { teamId ->
        playerDao.getAllPlayersWithPositionsByTeam(teamId)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val teams = teamDao.getAllTeams()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val drills = drillDao.getAllDrills()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    @OptIn(ExperimentalCoroutinesApi::class)
    val activeTeam = appPreferences.activeTeamId.flatMapLatest { teamId ->
        teamDao.getTeamById(teamId)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * All five sources have initial values, so uiState is rebuilt on any single change, for
     * example 12 players and 2 teams giving totalPlayers 12 and totalTeams 2; with no active team
     * row the name falls back to "Practice Team".
     */
    val uiState = combine(players, teams, drills, activeTeam, _statusMessage) { playerRows, teamRows, drillRows, activeTeamRow, msg ->
        DataAdminUiState(
            totalPlayers = playerRows.size,
            totalTeams = teamRows.size,
            totalDrills = drillRows.size,
            activeTeamName = activeTeamRow?.name ?: "Practice Team",
            statusMessage = msg
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DataAdminUiState())

    fun exportPlayers(context: Context) {
        viewModelScope.launch {
            // Exports whatever snapshot the state flow holds at call time, without waiting for a
            // fresh query.
            CsvExportUtils.exportPlayersToCsv(context, players.value)
        }
    }

    fun exportTeams(context: Context) {
        viewModelScope.launch {
            CsvExportUtils.exportTeamsToCsv(context, teams.value)
        }
    }

    fun exportDrills(context: Context) {
        viewModelScope.launch {
            CsvExportUtils.exportDrillsToCsv(context, drills.value)
        }
    }

    fun importDrills(context: Context, uri: Uri) {
        viewModelScope.launch {
            val currentDrills = drills.value
            // The names of drills already stored are handed to the parser as a set.
            val existingNames = currentDrills.map { it.drillName }.toSet()
            val result = CsvImportUtils.parseDrillsCsv(context, uri, existingNames)
            // A non-null errorMessage stops the whole import before anything is inserted.
            if (result.errorMessage != null) {
                _statusMessage.value = result.errorMessage
                return@launch
            }
            // Drills are inserted one by one, so if one insert fails, the rows before it stay
            // stored.
            result.successList.forEach { drill ->
                drillDao.insertDrill(drill)
            }
            val importedCount = result.successList.size
            val skippedCount = result.rejectedItems.size
            // Only the first three rejected items are listed; with 5 imported and 4 rejected the
            // message names 3 of the 4.
            _statusMessage.value = if (skippedCount > 0) {
                "Imported $importedCount drills. $skippedCount skipped:\n" + result.rejectedItems.take(3).joinToString("\n")
            } else {
                "Successfully imported $importedCount drills!"
            }
        }
    }

    fun importPlayers(context: Context, uri: Uri) {
        viewModelScope.launch {
            val currentPlayers = players.value
            val result = CsvImportUtils.parsePlayersCsv(context, uri, currentPlayers)
            if (result.errorMessage != null) {
                _statusMessage.value = result.errorMessage
                return@launch
            }

            // The team id is read once, so every player in this import joins the same team even if
            // the active team changes mid-loop.
            val activeTeamId = appPreferences.activeTeamId.value

            // Each imported player is added to the currently active team
            result.successList.forEach { item ->
                val newPlayerId = playerDao.savePlayerWithPositions(item.player, item.positions)
                // Links the player to the team using the id returned by the save above, so the
                // save must come first.
                playerDao.insertTeamPlayerCrossRef(TeamPlayerCrossRef(activeTeamId, newPlayerId))
            }

            val importedCount = result.successList.size
            val skippedCount = result.rejectedItems.size
            _statusMessage.value = if (skippedCount > 0) {
                "Imported $importedCount players. $skippedCount skipped:\n" + result.rejectedItems.take(3).joinToString("\n")
            } else {
                "Successfully imported $importedCount players!"
            }
        }
    }

    fun clearStatusMessage() {
        _statusMessage.value = null
    }
}
