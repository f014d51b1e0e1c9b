/*
 * Keeps a team roster that can be filtered by active status, position and birth year, and writes
 * player changes through the player and team DAOs. The active team id from preferences and the
 * filter state are combined, and flatMapLatest drops the previous DAO query whenever either one
 * changes. The newest query's rows are then filtered in memory and held as a StateFlow. Writes run
 * in viewModelScope, and saves and imports link new players to whichever team is active when the
 * coroutine reads it.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerWithPositions
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.TeamDao
import com.obvovan.stupidlysimpleapps.practiceplanner.util.CsvImportUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RosterViewModel(
    private val playerDao: PlayerDao,
    private val teamDao: TeamDao,
    private val appPreferences: AppPreferences
) : ViewModel() {

    private val _filterState = MutableStateFlow(RosterFilterState())
    val filterState: StateFlow<RosterFilterState> = _filterState

    /**
     * The flow starts as an empty list. WhileSubscribed(5000) keeps the upstream query running for
     * five seconds after the last collector leaves, so a collector that comes back within that
     * time does not restart it.
     */
    val playersWithPositions: StateFlow<List<PlayerWithPositions>> = combine(
        appPreferences.activeTeamId,
        _filterState
    ) { teamId, filter ->
        teamId to filter
    }.flatMapLatest { (teamId, filter) ->
        // Switch between the DAO queries based on status
        val baseFlow = when (filter.status) {
            // Only the status filter reaches the database query. Position and birth year are
            // checked afterwards on the rows that come back.
            RosterStatusFilter.ACTIVE_ONLY ->
                playerDao.getPlayersWithPositionsByTeamAndStatus(teamId, true)

            RosterStatusFilter.INACTIVE_ONLY ->
                playerDao.getPlayersWithPositionsByTeamAndStatus(teamId, false)

            RosterStatusFilter.ALL ->
                playerDao.getAllPlayersWithPositionsByTeam(teamId)
        }

        // Filter the list in memory by the selected position and birth year
        baseFlow.map { playersWithPositionsList ->
            playersWithPositionsList.filter { playerWrapper ->
                val matchesPosition = filter.selectedPosition == null ||
                        playerWrapper.positions.any { positionRow ->
                            positionRow.position.equals(filter.selectedPosition, ignoreCase = true)
                        }
                // A null filter value matches every player. A position matches if any of the
                // player's positions equals it, ignoring case. For example, "gk" matches a player
                // listed as "GK".
                val matchesBirthYear = filter.selectedBirthYear == null ||
                        playerWrapper.player.birthYear == filter.selectedBirthYear
                // A player is kept only when both checks pass. For example, position "GK" with
                // year 2012 drops a 2012 defender and also drops a 2011 keeper.
                matchesPosition && matchesBirthYear
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    fun setStatusFilter(status: RosterStatusFilter) {
        // update runs the copy as an atomic read-modify-write, so each setter changes only its own
        // field and keeps the other two filters.
        _filterState.update { it.copy(status = status) }
    }

    fun setPositionFilter(pos: String?) {
        _filterState.update { it.copy(selectedPosition = pos) }
    }

    fun setBirthYearFilter(year: Int?) {
        _filterState.update { it.copy(selectedBirthYear = year) }
    }

    fun savePlayer(player: Player, positions: List<PlayerPosition>) {
        viewModelScope.launch {
            val generatedId = playerDao.savePlayerWithPositions(player, positions)

            // An edited player keeps the team links it has; only a new player is linked to the
            // active team.
            if (player.id != 0) return@launch
            // Link Player to the currently active team automatically
            val currentTeamId = appPreferences.activeTeamId.value
            // The id returned by savePlayerWithPositions becomes the link's playerId. The team is
            // read when this line runs, not when savePlayer was called.
            teamDao.insertTeamPlayerCrossRef(
                TeamPlayerCrossRef(teamId = currentTeamId, playerId = generatedId)
            )
        }
    }

    fun togglePlayerActiveStatus(player: Player) {
        viewModelScope.launch {
            // Saves the negated flag. Under ACTIVE_ONLY or INACTIVE_ONLY, the player leaves the
            // shown list once the status query emits again.
            playerDao.updatePlayer(player.copy(isActive = !player.isActive))
        }
    }

    fun deletePlayer(player: Player) {
        viewModelScope.launch {
            // 1. Clear out the player's positions
            playerDao.deletePositionsForPlayer(player.id)
            // 2. Remove the player row
            playerDao.deletePlayer(player)
        }
    }

    fun importPlayers(
        context: Context,
        uri: Uri,
        onResult: (String) -> Unit = {}
    ) {
        viewModelScope.launch {
            // Pass the currently displayed roster to the parser
            val currentUiRoster = playersWithPositions.value

            val result = CsvImportUtils.parsePlayersCsv(context, uri, currentUiRoster)

            // When parsing returns an error, nothing is saved or linked, and only the error text
            // is reported.
            if (result.errorMessage != null) {
                onResult(result.errorMessage)
                return@launch
            }

            // All imported players are linked to the team that is active when this line runs.
            val currentTeamId = appPreferences.activeTeamId.value

            // Save each valid player returned from the utility parser
            result.successList.forEach { playerWithPos ->
                val generatedId = playerDao.savePlayerWithPositions(
                    player = playerWithPos.player,
                    positions = playerWithPos.positions
                )

                // Link them to the active team association table
                teamDao.insertTeamPlayerCrossRef(
                    TeamPlayerCrossRef(teamId = currentTeamId, playerId = generatedId)
                )
            }

            // Format output string based on success/failure counts
            val successCount = result.successList.size
            val failCount = result.rejectedItems.size

            // For example, 10 saved and 5 rejected gives "Imported 10 players. 5 skipped:"
            // followed by the first three rejected items, one per line.
            val summary = if (failCount > 0) {
                "Imported $successCount players. $failCount skipped:\n" + result.rejectedItems.take(3).joinToString("\n")
            } else {
                "Successfully imported $successCount players!"
            }

            // This runs inside viewModelScope, so the callback is not invoked if the ViewModel is
            // cleared before the import finishes.
            onResult(summary)
        }
    }
}
