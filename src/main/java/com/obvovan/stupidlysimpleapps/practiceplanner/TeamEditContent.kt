/*
 * Shows TeamEditScreen for one team id and routes its back action to the Squad tab's page 1.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.TeamEditScreen

internal class TeamEditContent(
    private val mainViewModel: MainViewModel,
    private val teamId: Int,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke() {
        // popUpTo with inclusive removes the existing SquadTab entry and everything above it
        // before navigating. This leaves a single fresh SquadTab(1) entry instead of stacking
        // another.
        TeamEditScreen(mainViewModel = mainViewModel, teamId = teamId, onNavigateBack = {
            navController.navigate(Screen.SquadTab.createRoute(1)) { popUpTo(Screen.SquadTab.route) { inclusive = true } }
        })
    }
}
