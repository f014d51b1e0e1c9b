/*
 * Registers the live-practice screen in the navigation graph under the Practice tab of
 * MainAppShell. For each back stack entry it reads planId, gets a LivePracticeViewModel scoped to
 * that entry and the activity-wide planner ViewModel, and hands all three to LivePracticeContent.
 * Team data for the shell comes from MainViewModel flows. Tab and drawer taps become
 * navController.navigate calls, and the create-team action only sets the caller's dialog flag.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.LivePracticeViewModel

/**
 * Takes the same four caller-owned arguments as drillEditDestination; only the route, argument,
 * ViewModels, current tab and content differ.
 */
internal fun NavGraphBuilder.livePracticeDestination(
    viewModelFactory: AppViewModelFactory,
    mainViewModel: MainViewModel,
    navController: NavHostController,
    showCreateTeamDialog: MutableState<Boolean>
) {
    // planId defaults to 0 when the route omits it, and a null arguments bundle also falls back to
    // 0, so LivePracticeContent always receives an Int.
    composable(
        route = Screen.LivePractice.route,
        arguments = listOf(navArgument("planId") { type = NavType.IntType; defaultValue = 0 })
    ) { entry ->
        val planId = entry.arguments?.getInt("planId") ?: 0
        // LivePracticeScreen needs both LivePracticeViewModel and PracticePlannerViewModel.
        // Both are built by the shared
        // AppViewModelFactory (a plain ViewModelProvider.Factory).
        val liveVm: LivePracticeViewModel = viewModel(
            factory             = viewModelFactory
        )
        // The planner ViewModel is the activity's one, the plan the other screens edit. Each is reused
        // on every recomposition of this entry.
        val planVm: PracticePlannerViewModel = sharedPlannerViewModel(viewModelFactory)
        val allTeams   by mainViewModel.allTeams.collectAsState()
        val activeTeam by mainViewModel.activeTeam.collectAsState()
        val teamName   = activeTeam?.name ?: "Practice Team"

        MainAppShell(
            currentTab        = BottomTab.Practice,
            allTeams          = allTeams,
            activeTeamName    = teamName,
            onTeamSelected    = { id -> mainViewModel.setActiveTeam(id) },
            onTabSelected     = { tab ->
                when (tab) {
                    // Each navigate call carries no options, so every tap pushes a new entry above
                    // this one rather than replacing it; Practice reopens the practice tab at
                    // index 0 even though Practice is already the current tab.
                    BottomTab.Home     -> navController.navigate(Screen.Home.route)
                    BottomTab.Practice -> navController.navigate(Screen.PracticeTab.createRoute(0))
                    BottomTab.Drills   -> navController.navigate(Screen.DrillsTab.createRoute(0))
                    BottomTab.Squad    -> navController.navigate(Screen.SquadTab.createRoute(0))
                }
            },
            onNavigateHome          = { navController.navigate(Screen.Home.route) },
            onNavigateSavedPractices = { navController.navigate(Screen.SavedPractices.route) },
            onNavigateSquadTeams    = { navController.navigate(Screen.SquadTab.createRoute(1)) },
            onNavigateSquadTab      = { navController.navigate(Screen.SquadTab.createRoute(0)) },
            onNavigateCoaches       = { navController.navigate(Screen.CoachManagement.route) },
            onNavigateManageCategories = { navController.navigate(Screen.ManageCategories.route) },
            onNavigateToDataAdmin   = { navController.navigate(Screen.DataAdmin.route) },
            onCreateTeam            = remember { { showCreateTeamDialog.value = true } }
        ) {
            // Going back from the live screen pops only this entry, so liveVm is cleared along
            // with it, while planVm outlives it.
            LivePracticeContent(liveVm, planVm, planId, navController)
        }
    }
}
