package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.home.HomeScreen

/**
 * Home screen body that maps each home action to a route. The team name is read from
 * activeTeamState when composed and falls back to "Practice Team" when no team is active.
 */
internal class HomeScreenContent(
    private val activeTeamState: State<Team?>,
    private val navController: NavHostController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        HomeScreen(
            teamName              = activeTeamState.value?.name ?: "Practice Team",
            onAddSquadMember      = { navController.navigate(Screen.SquadTab.createRoute(1)) },
            onSavedPractices      = { navController.navigate(Screen.PracticeTab.createRoute(0)) },
            onCreatePracticePlan  = { navController.navigate(Screen.PracticeTab.createRoute(1)) },
            onSeeAllDrills        = { navController.navigate(Screen.DrillsTab.createRoute(0)) },
            onCreateDrill         = { navController.navigate(Screen.DrillCreate.route) },
            onManageSquad         = { navController.navigate(Screen.SquadTab.createRoute(0)) },
            onManageCoaches       = { navController.navigate(Screen.CoachManagement.route) },
            onDrillTileClick      = { navController.navigate(Screen.DrillsTab.createRoute(1)) }
        )
    }
}
