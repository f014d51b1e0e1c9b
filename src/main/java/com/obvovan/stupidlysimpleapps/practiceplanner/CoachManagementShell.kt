/*
 * Renders the coach management destination inside the shared MainAppShell scaffold. The team list
 * and active team come from MainViewModel for the header, and picking a team goes back through
 * setActiveTeam. Tab and menu callbacks push routes on navController, except the coaches entry,
 * which does nothing. The create-team callback only sets the caller-owned dialog flag to true. The
 * coach list itself is drawn by CoachManagementContent with the entry-scoped view model.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches.CoachManagementViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell

/**
 * The AnimatedContentScope receiver means this can only be called inside animated content, such as
 * a NavHost destination.
 */
@Composable
fun AnimatedContentScope.CoachManagementShell(
    backStackEntry: NavBackStackEntry,
    factory: AppViewModelFactory,
    mainViewModel: MainViewModel,
    navController: NavHostController,
    showCreateTeamDialog: MutableState<Boolean>,
) {
    // Scoped to this back stack entry, so the view model is kept across recomposition and cleared
    // when the entry is popped.
    val coachViewModel: CoachManagementViewModel = viewModel(factory = factory)

    // Collecting as state makes the shell recompose whenever the team list or the active team
    // changes.
    val allTeams by mainViewModel.allTeams.collectAsState()
    val activeTeam by mainViewModel.activeTeam.collectAsState()
    // With no active team, the header shows "Practice Team", the same fallback the other shells
    // use.
    val activeTeamName = activeTeam?.name ?: "Practice Team"

    // Shown under the Squad tab, since coach management is reached from that section.
    MainAppShell(
        currentTab = BottomTab.Squad,
        activeTeamName = activeTeamName,
        allTeams = allTeams,
        onTeamSelected = { team -> mainViewModel.setActiveTeam(team) },
        onTabSelected = { tab ->
            when (tab) {
                BottomTab.Home -> navController.navigate(Screen.Home.route)
                // Tab taps open each route with argument 0. Only the squad-teams menu callback
                // below passes 1.
                BottomTab.Practice -> navController.navigate(Screen.PracticeTab.createRoute(0))
                BottomTab.Drills -> navController.navigate(Screen.DrillsTab.createRoute(0))
                // Unlike the roster screen, Squad navigates here, opening the roster at sub-tab 0.
                BottomTab.Squad -> navController.navigate(Screen.SquadTab.createRoute(0))
            }
        },
        onNavigateHome = { navController.navigate(Screen.Home.route) },
        onNavigateSavedPractices = { navController.navigate(Screen.SavedPractices.route) },
        onNavigateSquadTeams = { navController.navigate(Screen.SquadTab.createRoute(1)) },
        onNavigateSquadTab = { navController.navigate(Screen.SquadTab.createRoute(0)) },
        onNavigateCoaches = { /* already here */ },
        onNavigateManageCategories = { navController.navigate(Screen.ManageCategories.route) },
        onNavigateToDataAdmin = { navController.navigate(Screen.DataAdmin.route) },
        onCreateTeam = remember { { showCreateTeamDialog.value = true } }
    ) {
        CoachManagementContent(coachViewModel, navController)
    }
}
