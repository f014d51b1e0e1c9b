/*
 * Builds the Drills bottom tab by wrapping DrillsTabContent in the shared MainAppShell. Invoking
 * the class reads the sub tab from the back stack entry and collects the team list and active team
 * from MainViewModel. It also obtains the three ViewModels the drills body needs. Shell callbacks
 * turn tab and menu picks into navController routes, and team choices into MainViewModel calls.
 * The create-team request only sets the shared showCreateTeamDialog flag; the dialog is shown
 * elsewhere from that flag.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillBankViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats.DrillStatsViewModel

/**
 * Holds the activity-level dependencies once, so the navigation graph can call this object like a
 * composable for each Drills destination.
 */
class DrillsTabShell(
    private val mainViewModel: MainViewModel,
    private val viewModelFactory: AppViewModelFactory,
    private val navController: NavHostController,
    private val showCreateTeamDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Bundle.getInt already returns 0 for a missing key, so the elvis only covers an entry
        // with no arguments bundle; both cases open the first sub tab.
        val subTab = backStackEntry.arguments?.getInt("subTab") ?: 0
        
        // Collecting here makes the shell recompose whenever the team list or active team changes,
        // so the top bar and team picker stay current.
        val allTeams by mainViewModel.allTeams.collectAsState()
        val activeTeam by mainViewModel.activeTeam.collectAsState()
        // Each ViewModel comes through the shared factory, so that factory must know how to build
        // all three classes. The drill bank and the planner are the activity's, shared with the
        // practice tab; the stats come from the current ViewModelStoreOwner.
        val drillBankViewModel: DrillBankViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity, factory = viewModelFactory)
        // No store owner is given, so the Compose default owner is used, normally this back stack
        // entry; leaving the destination can drop these stats.
        val drillStatsViewModel: DrillStatsViewModel = viewModel(factory = viewModelFactory)
        val practicePlannerVM: PracticePlannerViewModel = sharedPlannerViewModel(viewModelFactory)

        // With no active team the header shows the literal "Practice Team" instead of a name.
        MainAppShell(
            currentTab = BottomTab.Drills,
            activeTeamName = activeTeam?.name ?: "Practice Team",
            allTeams = allTeams,
            onTeamSelected = { mainViewModel.setActiveTeam(it) },
            onTabSelected = { tab ->
                when(tab) {
                    BottomTab.Home -> navController.navigate(Screen.Home.route)
                    // Each navigate pushes a new entry and resets the target tab to sub tab 0.
                    BottomTab.Practice -> navController.navigate(Screen.PracticeTab.createRoute(0))
                    // Navigating here again would stack a second Drills destination on top of the
                    // current one.
                    BottomTab.Drills -> { /* Already here */ }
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
            content = {
                // The drills body navigates through navController itself.
                DrillsTabContent(
                    drillsViewModel = drillBankViewModel,
                    statsViewModel = drillStatsViewModel,
                    selectedSubTab = subTab,
                    activeTeamState = mainViewModel.activeTeam.collectAsState(),
                    navController = navController,
                    plannerViewModel = practicePlannerVM
                )()
            }
        )
    }
}
