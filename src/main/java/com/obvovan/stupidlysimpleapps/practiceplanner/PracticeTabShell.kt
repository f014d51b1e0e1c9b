/*
 * Draws the Practice bottom tab inside the app's shared shell when used as a navigation
 * destination. It reads the requested sub-tab from the back-stack entry and collects the team list
 * and active team from MainViewModel. It then obtains the planner, live-practice and drill-bank
 * view models and passes them to PracticeTabContent as the shell's body. Tab and menu callbacks
 * become navController routes, and creating a team only raises the caller's dialog flag.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillBankViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.BottomTab
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.MainAppShell
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannerUiState
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.LivePracticeViewModel

/**
 * The caller owns showCreateTeamDialog; this shell only ever sets it to true, and showing or
 * hiding the dialog happens elsewhere.
 */
internal class PracticeTabShell(private val mainViewModel: MainViewModel, private val viewModelFactory: AppViewModelFactory, private val navController: NavHostController, private val showCreateTeamDialog: MutableState<Boolean>) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
  ) {
    // A missing argument bundle or a missing "subTab" key both resolve to 0, the first sub-tab.
    val selectedSubTab: Int = backStackEntry.arguments?.getInt("subTab") ?: 0
    // The team list and the active team are collected as State, so their reads below make this
    // composable recompose on each new emission.
    val allTeamsState: State<List<Team>> = mainViewModel.allTeams.collectAsState()
    val activeTeamState: State<Team?> = mainViewModel.activeTeam.collectAsState()
    // All three view models come from the same factory; the planner and the drill bank are the
    // activity's (the drills tab opens the same bank, so "Favorites" sets its filter), live practice
    // belongs to the current ViewModelStoreOwner. Recompositions reuse the same instances instead
    // of creating new ones.
    val plannerViewModel: PracticePlannerViewModel = sharedPlannerViewModel(viewModelFactory)
    val liveViewModel: LivePracticeViewModel = viewModel(factory = viewModelFactory)
    // This scopes the drill bank to the hosting activity, so LocalContext must be a
    // ComponentActivity for the cast to succeed.
    val drillsViewModel: DrillBankViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity, factory = viewModelFactory)
    val plannerUiState: State<PlannerUiState> = plannerViewModel.uiState.collectAsState()
    // With no active team, the header shows "Practice Team".
    MainAppShell(currentTab = BottomTab.Practice, timeCounterText = plannerState(plannerUiState).timeCounterText, activeTeamName = activeTeam(activeTeamState)?.name ?: "Practice Team", allTeams = teamList(allTeamsState), onTeamSelected = {
      mainViewModel.setActiveTeam(
        it)
    }, onTabSelected = {
      when (it) {
        BottomTab.Home -> {
          navController.navigate(Screen.Home.route)
        }
        // Practice is already the current tab, so selecting it again does nothing.
        BottomTab.Practice -> {
        }
        BottomTab.Drills -> {
          // Route argument 0 opens the first sub-tab of the target tab; the Teams menu entry below
          // passes 1 for the Squad tab instead.
          navController.navigate(Screen.DrillsTab.createRoute(0))
        }
        BottomTab.Squad -> {
          navController.navigate(Screen.SquadTab.createRoute(0))
        }
      }
    }, onNavigateHome = {
      navController.navigate(Screen.Home.route)
    }, onNavigateSavedPractices = {
      navController.navigate(Screen.SavedPractices.route)
    }, onNavigateSquadTeams = {
      navController.navigate(Screen.SquadTab.createRoute(1))
    }, onNavigateSquadTab = {
      navController.navigate(Screen.SquadTab.createRoute(0))
    }, onNavigateCoaches = {
      navController.navigate(Screen.CoachManagement.route)
    }, onNavigateManageCategories = {
      navController.navigate(Screen.ManageCategories.route)
    }, onNavigateToDataAdmin = {
      navController.navigate(Screen.DataAdmin.route)
    }, onCreateTeam = remember { { showCreateTeamDialog.value = true } }) {
      // The content receives the active team as State rather than a value, so it reads the latest
      // team itself; a new PracticeTabContent is built and invoked on each recomposition of this
      // body.
      PracticeTabContent(plannerViewModel, liveViewModel, selectedSubTab, activeTeamState, navController, drillsViewModel)()
    }
  }
  /**
   * These helpers only unwrap State values, and the reads happen during composition so they still
   * count as reads for recomposition.
   */
  companion object {
    private fun teamList(allTeamsState: State<List<Team>>): List<Team> = allTeamsState.value
    private fun activeTeam(activeTeamState: State<Team?>): Team? = activeTeamState.value
    private fun plannerState(plannerUiState: State<PlannerUiState>): PlannerUiState = plannerUiState.value
  }
}
