/*
 * Builds the Squad tab screen. It reads the starting sub-tab from the back-stack entry and
 * collects the team list and active team from the main view model. It then wraps the roster
 * content in the shared MainAppShell scaffold with Squad highlighted. Tab and menu callbacks
 * navigate through the NavHostController, while the create-team action only sets the shared dialog
 * flag to true.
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
 * Declared on AnimatedContentScope, so it can only be called where that receiver is in scope, such
 * as inside a navigation destination's content block.
 */
@Composable
fun AnimatedContentScope.SquadTabShell(
    backStackEntry: NavBackStackEntry,
    mainViewModel: MainViewModel,
    factory: AppViewModelFactory,
    navController: NavHostController,
    showCreateTeamDialog: MutableState<Boolean>,
) {
    // A missing argument bundle falls back to sub-tab 0, the same index onNavigateSquadTab passes.
    // onNavigateSquadTeams passes 1. The value is read once per entry and handed on as the
    // starting sub-tab.
    val initialSubTab = backStackEntry.arguments?.getInt("subTab") ?: 0
    val allTeams by mainViewModel.allTeams.collectAsState()
    val activeTeam by mainViewModel.activeTeam.collectAsState()
    // Falls back to "Practice Team" while no team is active, the same fallback the saved practices
    // shell uses.
    val activeTeamName = activeTeam?.name ?: "Practice Team"

    // Scoped to the current ViewModelStoreOwner, so the same roster view model is returned on
    // every recomposition of this entry.
    val rosterViewModel: RosterViewModel = viewModel(factory = factory)

    MainAppShell(
        currentTab = BottomTab.Squad,
        activeTeamName = activeTeamName,
        allTeams = allTeams,
        onTeamSelected = { team -> mainViewModel.setActiveTeam(team) },
        onTabSelected = { tab ->
            when (tab) {
                BottomTab.Home -> navController.navigate(Screen.Home.route)
                BottomTab.Practice -> navController.navigate(Screen.PracticeTab.createRoute(0))
                BottomTab.Drills -> navController.navigate(Screen.DrillsTab.createRoute(0))
                // Selecting the Squad tab while it is already shown does nothing, so no extra
                // Squad entry is pushed onto the back stack.
                BottomTab.Squad -> {}
            }
        },
        onNavigateHome = { navController.navigate(Screen.Home.route) },
        onNavigateSavedPractices = { navController.navigate(Screen.SavedPractices.route) },
        onNavigateSquadTeams = { navController.navigate(Screen.SquadTab.createRoute(1)) },
        onNavigateSquadTab = { navController.navigate(Screen.SquadTab.createRoute(0)) },
        onNavigateCoaches = { navController.navigate(Screen.CoachManagement.route) },
        onNavigateManageCategories = { navController.navigate(Screen.ManageCategories.route) },
        onNavigateToDataAdmin = { navController.navigate(Screen.DataAdmin.route) },
        onCreateTeam = remember { { showCreateTeamDialog.value = true } }
    ) {
        // The call's result is itself invoked at once. It receives a second collectAsState of
        // allTeams as a State object, not the unwrapped list used by the shell.
        SquadTabContent(
            rosterViewModel = rosterViewModel,
            activeTeamName = activeTeamName,
            subTab = initialSubTab,
            allTeams = mainViewModel.allTeams.collectAsState(),
            mainViewModel = mainViewModel,
            navController = navController,
            showCreateTeamDialog = showCreateTeamDialog
        )()
    }
}
