/*
 * Renders the player evaluation page inside the app's main shell, with the Squad tab marked as
 * current. It reads the player id from the navigation arguments and gets an evaluation view model
 * from the shared factory. It collects the team list and the active team from the main view model,
 * so the shell's team picker recomposes when they change. Each shell callback does one of three
 * things: it navigates with the nav controller, changes the active team on the main view model, or
 * sets the shared create-team flag to true, since no dialog is drawn here.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.PlayerEvaluationScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.PlayerEvaluationViewModel

internal class PlayerEvaluationShell(
    private val viewModelFactory: AppViewModelFactory,
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
    private val showCreateTeamDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Falls back to 0 when the entry has no arguments, and Bundle.getInt also yields 0 for a
        // missing key, so an absent id reaches the screen as 0.
        val playerId = backStackEntry.arguments?.getInt("playerId") ?: 0
        // Inside a NavHost destination, viewModel() is scoped to this back stack entry, so the
        // instance and its state last until the entry is popped.
        val evaluationViewModel = viewModel<PlayerEvaluationViewModel>(factory = viewModelFactory)
        // collectAsState subscribes to the flow and recomposes this composable on each new value,
        // and .value reads the current snapshot.
        val allTeams = mainViewModel.allTeams.collectAsState().value
        val activeTeam = mainViewModel.activeTeam.collectAsState().value
        // When there is no active team (null), the header shows the fixed label "Practice Team".
        MainAppShell(
            currentTab = BottomTab.Squad,
            activeTeamName = activeTeam?.name ?: "Practice Team",
            allTeams = allTeams,
            onTeamSelected = { teamId -> mainViewModel.setActiveTeam(teamId) },
            onTabSelected = { tab ->
                when (tab) {
                    BottomTab.Home -> navController.navigate(Screen.Home.route)
                    // Each tab always opens its route with argument 0. Only onNavigateSquadTeams
                    // passes 1, to SquadTab.
                    BottomTab.Practice -> navController.navigate(Screen.PracticeTab.createRoute(0))
                    BottomTab.Drills -> navController.navigate(Screen.DrillsTab.createRoute(0))
                    BottomTab.Squad -> navController.navigate(Screen.SquadTab.createRoute(0))
                }
            },
            onNavigateHome = { navController.navigate(Screen.Home.route) },
            onNavigateSavedPractices = { navController.navigate(Screen.SavedPractices.route) },
            onNavigateSquadTeams = { navController.navigate(Screen.SquadTab.createRoute(1)) },
            onNavigateSquadTab = { navController.navigate(Screen.SquadTab.createRoute(0)) },
            onNavigateCoaches = { navController.navigate(Screen.CoachManagement.route) },
            onNavigateManageCategories = { navController.navigate(Screen.ManageCategories.route) },
            onNavigateToDataAdmin = { navController.navigate(Screen.DataAdmin.route) },
            onCreateTeam = { showCreateTeamDialog.value = true },
        ) {
            // Edit pushes the player edit route for the given id and keeps this page below it,
            // while back only pops this entry.
            PlayerEvaluationScreen(
                viewModel = evaluationViewModel,
                playerId = playerId,
                onEditPlayer = { id ->
                    navController.navigate(Screen.PlayerEdit.createRoute(id))
                },
                onBack = {
                    navController.popBackStack()
                },
            )
        }
    }
}
