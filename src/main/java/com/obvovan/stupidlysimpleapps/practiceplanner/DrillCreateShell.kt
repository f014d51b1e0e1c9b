/*
 * Shows the new-drill screen inside the app's common shell, with its bottom tabs and team
 * switcher. Each composition gets a DrillEditViewModel from the given factory and collects the
 * team list and active team from the shared MainViewModel as Compose state. MainAppShell is
 * therefore recomposed whenever either flow emits. Every shell callback either navigates through
 * the shared NavHostController or sets the shared showCreateTeamDialog flag to true, and whoever
 * owns that flag reacts to it. The drill form is DrillCreateContent, which is built with the same
 * view model and controller and called as the shell's content.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillEditViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell

/**
 * The constructor holds only the collaborators the body needs, and the class matches the
 * (AnimatedContentScope, NavBackStackEntry) content signature of a navigation-compose destination,
 * so an instance can be passed where that content lambda is expected.
 */
internal class DrillCreateShell(
    private val viewModelFactory: AppViewModelFactory,
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
    private val showCreateTeamDialog: MutableState<Boolean>
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // viewModel() scopes the instance to the nearest ViewModelStoreOwner, which inside a
        // NavHost is this back-stack entry. The form state therefore survives recomposition and
        // configuration changes and is cleared when the entry is popped.
        val drillEditViewModel = viewModel<DrillEditViewModel>(
            factory = viewModelFactory,
        )
        val allTeams by mainViewModel.allTeams.collectAsState()
        val activeTeam by mainViewModel.activeTeam.collectAsState()
        // When no team is active, activeTeam is null and the title falls back to "Practice Team".
        MainAppShell(
            currentTab = BottomTab.Drills,
            activeTeamName = activeTeam?.name ?: "Practice Team",
            allTeams = allTeams,
            onTeamSelected = { mainViewModel.setActiveTeam(it) },
            onTabSelected = { tab ->
                when (tab) {
                    BottomTab.Home     ->  navController.navigate(Screen.Home.route)
                    // Tabs always open at argument 0, the value the squad-list callback uses; the
                    // squad-teams callback passes 1 instead.
                    BottomTab.Practice ->  navController.navigate(Screen.PracticeTab.createRoute(0))
                    BottomTab.Drills   ->  navController.navigate(Screen.DrillsTab.createRoute(0))
                    BottomTab.Squad    ->  navController.navigate(Screen.SquadTab.createRoute(0))
                }
            },
            onNavigateHome               = { navController.navigate(Screen.Home.route) },
            onNavigateSavedPractices     = { navController.navigate(Screen.SavedPractices.route)
            },
            onNavigateSquadTeams         = { navController.navigate(Screen.SquadTab.createRoute(1)) },
            onNavigateSquadTab           = { navController.navigate(Screen.SquadTab.createRoute(0)) },
            onNavigateCoaches            = { navController.navigate(Screen.CoachManagement.route) },
            onNavigateManageCategories   = { navController.navigate(Screen.ManageCategories.route) },
            onNavigateToDataAdmin        = { navController.navigate(Screen.DataAdmin.route) },
            onCreateTeam                 = { showCreateTeamDialog.value = true }
        ) {
            // DrillCreateContent(...) yields something callable, and the trailing () calls it here
            // so the form is composed inside the shell's content slot.
            DrillCreateContent(
                viewModel = drillEditViewModel,
                navController = navController
            )()

        }
    }
}
