/*
 * Builds the team edit destination from its back stack entry. It reads the team id, collects the
 * team list and active team from MainViewModel, and renders TeamEditContent inside MainAppShell
 * with the Squad tab selected. The shell callbacks only navigate, switch the active team, or set
 * the create-team dialog flag that the caller owns.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell

internal class TeamEditShell(
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
    private val showCreateTeamDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle yields team id 0, which is passed to TeamEditScreen as is.
        val teamId = backStackEntry.arguments?.getInt("teamId") ?: 0
        // Collected as Compose state, so each new team list recomposes the shell's team picker.
        val allTeams by mainViewModel.allTeams.collectAsState()
        // When no team is active, the shell shows the fallback name "Practice Team".
        val activeTeam by mainViewModel.activeTeam.collectAsState()
        // The tab map sends Practice, Drills and Squad to page 0 of their routes, while
        // onNavigateSquadTeams opens Squad page 1. The remembered onCreateTeam lambda keeps one
        // instance across recompositions.
        MainAppShell(
            currentTab = BottomTab.Squad,
            activeTeamName = activeTeam?.name ?: "Practice Team",
            allTeams = allTeams,
            onTeamSelected = { mainViewModel.setActiveTeam(it) },
            onTabSelected = { tab -> when (tab) { BottomTab.Home -> navController.navigate(Screen.Home.route); BottomTab.Practice -> navController.navigate(Screen.PracticeTab.createRoute(0)); BottomTab.Drills -> navController.navigate(Screen.DrillsTab.createRoute(0)); BottomTab.Squad -> navController.navigate(Screen.SquadTab.createRoute(0)) } },
            onNavigateHome = { navController.navigate(Screen.Home.route) },
            onNavigateSavedPractices = { navController.navigate(Screen.SavedPractices.route) },
            onNavigateSquadTeams = { navController.navigate(Screen.SquadTab.createRoute(1)) },
            onNavigateSquadTab = { navController.navigate(Screen.SquadTab.createRoute(0)) },
            onNavigateCoaches = { navController.navigate(Screen.CoachManagement.route) },
            onNavigateManageCategories = { navController.navigate(Screen.ManageCategories.route) },
            onNavigateToDataAdmin = { navController.navigate(Screen.DataAdmin.route) },
            onCreateTeam = remember { { showCreateTeamDialog.value = true } }
        ) {
            // The trailing () calls the newly built TeamEditContent's invoke, so it composes here
            // as the shell's body.
            TeamEditContent(teamId = teamId, mainViewModel = mainViewModel, navController = navController)()
        }
    }
}
