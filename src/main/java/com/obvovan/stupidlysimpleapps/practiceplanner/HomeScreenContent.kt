/*
 * Renders the home dashboard by turning each of HomeScreen's shortcut callbacks into a navigate
 * call on the shared controller. The team name is read from the State passed in, and "Practice
 * Team" is used when its value is null.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.home.HomeScreen

internal class HomeScreenContent(
    private val activeTeamState: State<Team?>,
    private val navController: NavHostController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading activeTeamState.value during composition subscribes this call, so a change of
        // active team recomposes it with the new name. Reports opens the drills tab with argument
        // 1 and Add Team opens the squad tab with 1, while the other tab shortcuts pass 0.
        HomeScreen(
            activeTeamName        = activeTeamState.value?.name ?: "Practice Team",
            onNavigateToAddTeam   = { navController.navigate(Screen.SquadTab.createRoute(1)) },
            onNavigateToSavedPractices = { navController.navigate(Screen.SavedPractices.route) },
            onNavigateToPlanner   = { navController.navigate(Screen.PracticeTab.createRoute(0)) },
            onNavigateToSavedDrills = { navController.navigate(Screen.DrillsTab.createRoute(0)) },
            onNavigateToNewDrill  = { navController.navigate(Screen.DrillCreate.route) },
            onNavigateToTeams     = { navController.navigate(Screen.SquadTab.createRoute(0)) },
            onNavigateToLists     = { navController.navigate(Screen.CoachManagement.route) },
            onNavigateToReports   = { navController.navigate(Screen.DrillsTab.createRoute(1)) }
        )
    }
}
