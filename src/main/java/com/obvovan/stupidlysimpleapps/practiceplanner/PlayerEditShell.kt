/*
 * Builds the player edit destination from its back stack entry. It reads the player id, gets a
 * roster view model from the shared factory, and collects the team lists from MainViewModel. It
 * wraps PlayerEditContent in MainAppShell with the Squad tab selected. Shell callbacks only
 * navigate, switch the active team, or set the caller-owned create-team dialog flag.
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
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.RosterViewModel

/**
 * Content of the player destination, shown inside the main app shell with the Squad tab selected.
 */
internal class PlayerEditShell(
    private val viewModelFactory: AppViewModelFactory,
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
    private val showCreateTeamDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // If the entry has no arguments bundle, the id falls back to 0. That 0 is passed on to
        // PlayerEditContent unchanged.
        val playerId = backStackEntry.arguments?.getInt("playerId") ?: 0
        // The view model is obtained through the current ViewModelStoreOwner. Recompositions
        // therefore reuse the same instance for as long as that owner lives.
        val rosterVm: RosterViewModel = viewModel(factory = viewModelFactory)
        // collectAsState recomposes this shell each time the flow emits, so the team picker
        // follows changes to the team list.
        val allTeams by mainViewModel.allTeams.collectAsState()
        // A null active team shows the fallback name "Practice Team" in the shell.
        val activeTeam by mainViewModel.activeTeam.collectAsState()
        // Each tab opens its top-level route. Practice, Drills and Squad use page index 0, while
        // onNavigateSquadTeams opens Squad at index 1. onCreateTeam is remembered so the same
        // lambda is kept across recompositions; it only sets the shared dialog flag.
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
            // Player lookup and loading are left to PlayerEditContent and the roster view model.
            PlayerEditContent(playerId = playerId, rosterViewModel = rosterVm, navController = navController)()
        }
    }
}
