/*
 * Renders the Squad tab's roster screen and routes its callbacks to navigation and MainViewModel.
 * All inputs are fixed at construction, so the caller builds a fresh instance to show a different
 * sub tab or team name. Team selection and valid team creation go to MainViewModel; player and
 * team screens are opened by route; a rejected create request raises the shared create-team dialog
 * flag.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.RosterViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.SquadMainScreen

class SquadTabContent(
    private val rosterViewModel: RosterViewModel,
    private val activeTeamName: String,
    private val subTab: Int,
    private val allTeams: State<List<Team>>,
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
    private val showCreateTeamDialog: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        // allTeams.value is read during composition, so a new team list recomposes this screen.
        SquadMainScreen(
            rosterViewModel = rosterViewModel,
            activeTeamName = activeTeamName,
            allTeams = allTeams.value,
            onTeamSelected = { mainViewModel.setActiveTeam(it) },
            initialTab = subTab,
            onNavigateToEvaluation = { evalPlayerId ->
                navController.navigate(Screen.PlayerEvaluation.createRoute(evalPlayerId))
            },
            onPlayerSelected = { playerId ->
                navController.navigate(Screen.PlayerEdit.createRoute(playerId))
            },
            onNavigateToEditTeam = { teamId ->
                navController.navigate(Screen.TeamEdit.createRoute(teamId))
            },
            onNavigateToCreateTeam = { name, drillOption ->
                if (drillOption != -1 && name.isNotBlank()) {
                    // A drillOption of -1 means none was picked, so creation needs a real one and a
                    // non-blank name.
                    mainViewModel.createTeam(name, drillOption)
                } else {
                    // Invalid input opens the create-team dialog instead, e.g. a blank name with
                    // drillOption 2, or drillOption -1 with any name.
                    showCreateTeamDialog.value = true
                }
            },
            onNavigateBack = { navController.popBackStack() }
        )
    }
}
