/*
 * Puts the category-management screen inside the main app shell, with the Drills tab shown as
 * selected. The active and full team lists come from the main view model as Compose state, so the
 * shell recomposes whenever either one changes. Each tab and drawer callback becomes a call on
 * navController. The manage-categories entry does nothing because that screen is already showing.
 * Creating a team only sets the shared dialog flag, so the dialog is drawn by whoever owns that
 * flag.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.categories.ManageCategoriesScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.categories.ManageCategoriesViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell

@Composable
fun ManageCategoriesShell(
    viewModelFactory: AppViewModelFactory,
    navController: NavHostController,
    mainViewModel: MainViewModel,
    showCreateTeamDialog: MutableState<Boolean>
) {
    // The factory builds the view model, and the current ViewModelStoreOwner keeps it across
    // recompositions rather than creating a new one each time.
    val categoriesViewModel = viewModel<ManageCategoriesViewModel>(factory = viewModelFactory)
    val allTeams by mainViewModel.allTeams.collectAsState()
    // When no team is active this is null, so the shell falls back to the "Practice Team" label.
    val activeTeam by mainViewModel.activeTeam.collectAsState()
    MainAppShell(
        currentTab = BottomTab.Drills,
        activeTeamName = activeTeam?.name ?: "Practice Team",
        allTeams = allTeams,
        onTeamSelected = mainViewModel::setActiveTeam,
        onTabSelected = { tab ->
            when (tab) {
                // The Practice, Drills and Squad tabs below all open their routes at index 0,
                // while the drawer's teams entry opens Squad at index 1.
                BottomTab.Home -> navController.navigate(Screen.Home.route)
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
        onNavigateManageCategories = { },
        onNavigateToDataAdmin = { navController.navigate(Screen.DataAdmin.route) },
        onCreateTeam = { showCreateTeamDialog.value = true }
    ) {
        // Going back pops this destination off the stack and returns to whatever screen opened it.
        ManageCategoriesScreen(viewModel = categoriesViewModel, onNavigateBack = { navController.popBackStack() })
    }
}
