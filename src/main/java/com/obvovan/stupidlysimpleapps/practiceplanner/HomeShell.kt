/*
 * Builds the Home destination by collecting the team list and active team from MainViewModel and
 * wrapping the dashboard from HomeScreenContent in MainAppShell, with the Home tab marked current.
 * The active team is collected once as a State object. That object both feeds the shell's title
 * through delegation and is handed on to HomeScreenContent, so both read the same subscription.
 * All other callbacks navigate through the shared controller or set the shared create-team flag to
 * true.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell

/**
 * Home tab destination. It mirrors DrillCreateShell, except that targets leading back to Home do
 * nothing because Home is already showing.
 */
internal class HomeShell(
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
    private val showCreateTeamDialog: MutableState<Boolean>
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val allTeams by mainViewModel.allTeams.collectAsState()
        // Kept as a State object rather than only delegated, so it can be passed on to
        // HomeScreenContent, which reads .value itself.
        val activeTeamState = mainViewModel.activeTeam.collectAsState()
        val activeTeam by activeTeamState
        // The trailing Unit fixes the lambda's result type as Unit so it fits the
        // onNavigateToDataAdmin parameter. It is the only callback defined outside the argument
        // list.
        val navAdmin = {
                navController.navigate(Screen.DataAdmin.route)
                Unit
            }


        MainAppShell(
            currentTab = BottomTab.Home,
            activeTeamName = activeTeam?.name ?: "Practice Team",
            allTeams = allTeams,
            onTeamSelected = { mainViewModel.setActiveTeam(it) },
            onTabSelected = { tab ->
                when (tab) {
                    // Selecting Home makes no navigate call, so tapping the current tab leaves the
                    // back stack unchanged.
                    BottomTab.Home ->  Unit
                    BottomTab.Practice ->  navController.navigate(Screen.PracticeTab.createRoute(0))
                    BottomTab.Drills   ->  navController.navigate(Screen.DrillsTab.createRoute(0))
                    BottomTab.Squad    ->  navController.navigate(Screen.SquadTab.createRoute(0))
                }
            },
            onNavigateHome               = { Unit },
            onNavigateSavedPractices     = { navController.navigate(Screen.SavedPractices.route)
            },
            onNavigateSquadTeams         = { navController.navigate(Screen.SquadTab.createRoute(1)) },
            onNavigateSquadTab           = { navController.navigate(Screen.SquadTab.createRoute(0)) },
            onNavigateCoaches            = { navController.navigate(Screen.CoachManagement.route) },
            onNavigateManageCategories   = { navController.navigate(Screen.ManageCategories.route) },
            onNavigateToDataAdmin        = navAdmin,
            onCreateTeam                 = { showCreateTeamDialog.value = true }
        ) {
            // .invoke() is the explicit form of calling the object, and it composes the dashboard
            // inside the shell's content slot.
            HomeScreenContent(
                activeTeamState = activeTeamState,
                navController = navController
            ).invoke()

        }
    }
}
