/*
 * Turns the practice route's resolved state into the planner screen and maps every planner
 * callback onto navigation. The shell builds one instance per composition with its view models,
 * the sub-tab, the active-team State and the nav controller, then calls it like a composable
 * through invoke. Each callback performs a single navigate or popBackStack. The exception is
 * Favorites, which first sets the favorites filter on the shared drill bank and only then pushes
 * drills sub-tab 0. The header opens Squad sub-tab 1, the teams page.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillBankViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticeMainScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.LivePracticeViewModel

/**
 * Builds the Practice screen content. selectedSubTab has already been resolved from the route,
 * with 0 as the default.
 */
internal class PracticeTabContent(private val plannerViewModel: PracticePlannerViewModel, private val liveViewModel: LivePracticeViewModel, private val selectedSubTab: Int, private val activeTeamState: State<Team?>, private val navController: NavHostController, private val drillsViewModel: DrillBankViewModel) {
  /**
   * Live practice and drill editing receive whatever value the screen passes to the callback and
   * build their route from it with createRoute. The other destinations are fixed routes.
   */
  @Composable
  operator fun invoke() {
    // The team name falls back to "Practice Team" when no team is active, matching the shell
    // header.
    PracticeMainScreen(plannerViewModel = plannerViewModel, viewedTeamName = activeTeam(activeTeamState)?.name ?: "Practice Team", liveViewModel = liveViewModel, initialTab = selectedSubTab, onNavigateToLivePractice = {
      navController.navigate(Screen.LivePractice.createRoute(it))
    }, onNavigateToCreateDrill = {
      navController.navigate(Screen.DrillCreate.route)
    }, onNavigateToEditDrill = {
      navController.navigate(Screen.DrillEdit.createRoute(it))
    }, onOpenLoadHistory = {
      navController.navigate(Screen.SavedPractices.route)
    }, onOpenLoadFavorites = {
      drillsViewModel.setFavoritesFilter(true)
      navController.navigate(Screen.DrillsTab.createRoute(0))
    }, onNavigateBack = {
      navController.popBackStack()
    }, onHeaderClick = {
      navController.navigate(Screen.SquadTab.createRoute(1))
    })
  }
  companion object {
    /**
     * Reading .value here, inside invoke, makes this content's own composition a reader of the
     * active team, so a team switch recomposes it directly.
     */
    private fun activeTeam(activeTeamState: State<Team?>): Team? = activeTeamState.value
  }
}
