/*
 * Registers the drill-edit screen in the navigation graph. The route's drillId and a ViewModel
 * from the shared factory go to DrillEditScreen, which is drawn inside MainAppShell on the Drills
 * tab. The shell's team list and team name come from MainViewModel flows. Each tab and drawer
 * callback becomes a navController.navigate call, and saving pops the back stack. Team creation is
 * not handled here; the callback only sets the caller-owned dialog flag.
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
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillEditScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillEditViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell

/**
 * As an extension on NavGraphBuilder it must be called inside a NavHost graph builder; all four
 * arguments belong to the caller and are captured by the lambdas below.
 */
internal fun NavGraphBuilder.drillEditDestination(
    viewModelFactory: AppViewModelFactory,
    mainViewModel: MainViewModel,
    navController: NavHostController,
    showCreateTeamDialog: MutableState<Boolean>
) {
    // drillId is an Int argument that defaults to 0, and the ?: 0 covers a null arguments bundle,
    // so a route opened without an id also yields drillId 0.
    composable(
        route = Screen.DrillEdit.route,
        arguments = listOf(navArgument("drillId") { type = NavType.IntType; defaultValue = 0 })
    ) { entry ->
        val drillId = entry.arguments?.getInt("drillId") ?: 0
        // ViewModel comes from the current ViewModelStoreOwner, built by the shared factory.
        val vm: DrillEditViewModel = viewModel(
            factory             = viewModelFactory
        )
        // Collected as Compose state so the shell recomposes whenever the team list or the active
        // team changes.
        val allTeams   by mainViewModel.allTeams.collectAsState()
        val activeTeam by mainViewModel.activeTeam.collectAsState()
        // With no active team (null), the shell shows the fixed label instead.
        val teamName   = activeTeam?.name ?: "Practice Team"

        MainAppShell(
            currentTab        = BottomTab.Drills,
            allTeams          = allTeams,
            activeTeamName    = teamName,
            onTeamSelected    = { id -> mainViewModel.setActiveTeam(id) },
            onTabSelected     = { tab ->
                when (tab) {
                    BottomTab.Home     -> navController.navigate(Screen.Home.route)
                    // Tab switches always open the tab at index 0. Only the Manage Teams drawer
                    // item asks for SquadTab index 1.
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
            // Saving pops this entry, which returns to whatever screen navigated here.
            DrillEditScreen(
                vm      = vm,
                drillId = drillId,
                onSaved = { navController.popBackStack() }
            )
        }
    }
}
