/*
 * Connects DrillsMainScreen to navigation and the planner. The header name comes from the active
 * team state, and the sub-tab index sets the starting tab. Each callback either pushes a route or
 * pops back. Picking a drill calls addDrillToPlan first and then opens the Practice tab at
 * argument 0.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillBankViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillsMainScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats.DrillStatsViewModel

/**
 * Builds the Drills screen content. activeTeamState stays a State so the team name is read during
 * this composition.
 */
internal class DrillsTabContent(private val drillsViewModel: DrillBankViewModel, private val statsViewModel: DrillStatsViewModel, private val selectedSubTab: Int, private val activeTeamState: State<Team?>, private val navController: NavHostController, private val plannerViewModel: PracticePlannerViewModel) {
  /**
   * The shell's content lambda calls this by invoking the instance, as DrillsTabContent(...)().
   */
  @Composable
  operator fun invoke() {
    // A null active team falls back to "Practice Team". Editing a drill passes the callback's
    // argument to DrillEdit.createRoute.
    DrillsMainScreen(
        activeTeamName = activeTeam(activeTeamState)?.name ?: "Practice Team", drillBankViewModel = drillsViewModel, statsViewModel = statsViewModel, initialTab = selectedSubTab, onNavigateToCreateDrill = {
          navController.navigate(Screen.DrillCreate.route)
        }, onNavigateToEditDrill = {
          navController.navigate(Screen.DrillEdit.createRoute(it))
        }, onDrillSelected = {
          plannerViewModel.addDrillToPlan(it)
          navController.navigate(Screen.PracticeTab.createRoute(0))
        }, onNavigateBack = {
          navController.popBackStack()
        }, onTeamClick = {
          navController.navigate(Screen.SquadTab.createRoute(1))
        })
  }
  companion object {
    /**
     * Only unwraps the State's current value and adds no other logic.
     */
    private fun activeTeam(activeTeamState: State<Team?>): Team? = activeTeamState.value
  }
}
