package com.obvovan.stupidlysimpleapps.practiceplanner

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices.SavedPracticesViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.util.ShareablePracticePlan

/**
 * The saved practices shell. Renders the saved-practices content inside the
 * shared [MainAppShell] scaffold so the bottom bar highlights Practice.
 */
@Composable
internal fun SavedPracticesShell(
    viewModelFactory: AppViewModelFactory,
    mainViewModel: MainViewModel,
    navController: NavHostController,
    showCreateTeamDialog: MutableState<Boolean>,
    context: Context,
    pendingImportPlan: MutableState<ShareablePracticePlan?>
) {
    // Both view models survive recomposition and configuration changes: the first is scoped to
    // the current ViewModelStoreOwner, normally this back-stack entry, the planner to the activity.
    val savedPracticesViewModel: SavedPracticesViewModel = viewModel(factory = viewModelFactory)
    val plannerViewModel: PracticePlannerViewModel = sharedPlannerViewModel(viewModelFactory)

    val allTeams by mainViewModel.allTeams.collectAsState()
    val activeTeam by mainViewModel.activeTeam.collectAsState()
    // With no active team, this fallback label is shown in the shell and passed on to the
    // presentation route.
    val teamName = activeTeam?.name ?: "Practice Team"

    MainAppShell(
        currentTab = BottomTab.Practice,
        activeTeamName = teamName,
        allTeams = allTeams,
        onTeamSelected = { mainViewModel.setActiveTeam(it) },
        onTabSelected = { tab ->
            when (tab) {
                BottomTab.Home -> navController.navigate(Screen.Home.route)
                // No navOptions are given, so tapping the tab already shown still pushes another
                // back-stack entry.
                BottomTab.Practice -> navController.navigate(Screen.PracticeTab.createRoute(0))
                BottomTab.Drills -> navController.navigate(Screen.DrillsTab.createRoute(0))
                // Index 0 is the same sub-page that onNavigateSquadTab opens; teams use
                // index 1.
                BottomTab.Squad -> navController.navigate(Screen.SquadTab.createRoute(0))
            }
        },
        onNavigateHome = { navController.navigate(Screen.Home.route) },
        onNavigateSavedPractices = { /* already on the Practice tab */ },
        onNavigateSquadTeams = { navController.navigate(Screen.SquadTab.createRoute(1)) },
        onNavigateSquadTab = { navController.navigate(Screen.SquadTab.createRoute(0)) },
        onNavigateCoaches = { navController.navigate(Screen.CoachManagement.route) },
        onNavigateManageCategories = { navController.navigate(Screen.ManageCategories.route) },
        onNavigateToDataAdmin = { navController.navigate(Screen.DataAdmin.route) },
        onCreateTeam = remember { { showCreateTeamDialog.value = true } }
    ) {
        // Saved-practice actions navigate, and QR and file imports go to the pending-plan dialog.
        SavedPracticesContent(
            savedViewModel = savedPracticesViewModel,
            plannerViewModel = plannerViewModel,
            activeTeamName = teamName,
            navController = navController,
            context = context,
            pendingImportPlan = pendingImportPlan
        )
    }
}
