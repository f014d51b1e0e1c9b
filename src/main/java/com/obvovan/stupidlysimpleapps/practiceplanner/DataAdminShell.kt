/*
 * Hosts the data admin screen inside the shared main app scaffold, with the Squad bottom tab
 * marked as current. It reads the team list and the active team from the main view model as
 * Compose state, so the scaffold's team switcher recomposes whenever either flow emits. Team picks
 * go back through setActiveTeam. Each tab and menu callback except the data admin entry becomes a
 * navigate call on the passed controller. The create-team action only sets a dialog flag that the
 * caller owns.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin.DataAdminScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin.DataAdminViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell

/**
 * The data admin shell. Renders [DataAdminScreen] inside the shared workspace scaffold
 * so the bottom bar highlights Squad.
 */
@Composable
internal fun DataAdminShell(
    viewModelFactory: AppViewModelFactory,
    mainViewModel: MainViewModel,
    navController: NavHostController,
    showCreateTeamDialog: MutableState<Boolean>
) {
    // Built through the shared factory and scoped to the current view model store owner, so the
    // same instance survives recomposition.
    val adminViewModel: DataAdminViewModel = viewModel(factory = viewModelFactory)

    val allTeams by mainViewModel.allTeams.collectAsState()
    val activeTeam by mainViewModel.activeTeam.collectAsState()
    // When there is no active team, the scaffold shows this fallback label instead.
    val teamName = activeTeam?.name ?: "Practice Team"

    MainAppShell(
        currentTab = BottomTab.Squad,
        activeTeamName = teamName,
        allTeams = allTeams,
        onTeamSelected = { mainViewModel.setActiveTeam(it) },
        onTabSelected = { tab ->
            when (tab) {
                BottomTab.Home -> navController.navigate(Screen.Home.route)
                // The number passed to createRoute picks a destination within that tab's route:
                // tab taps always pass 0, while the teams menu entry passes 1 for Squad.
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
        onNavigateToDataAdmin = { /* already on Squad → Admin */ },
        onCreateTeam = remember { { showCreateTeamDialog.value = true } }
    ) {
        DataAdminScreen(
            viewModel = adminViewModel,
            onNavigateBack = { navController.popBackStack() }
        )
    }
}
