/*
 * Shows the edit screen for one player. Back pops a single entry, and saving navigates to the
 * squad tab route with argument 0.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.PlayerEditScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.RosterViewModel

internal class PlayerEditContent(
    private val rosterViewModel: RosterViewModel,
    private val playerId: Int,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke() {
        PlayerEditScreen(
            viewModel = rosterViewModel,
            playerId = playerId,
            onBack = {
                navController.popBackStack()
            },
            onSaved = {
                navController.navigate(Screen.SquadTab.createRoute(0)) {
                    // Pops back to and including any squad tab entry on the stack, which removes
                    // this edit screen, so back from the new squad tab does not reopen the form.
                    popUpTo(Screen.SquadTab.route) { inclusive = true }
                }
            },
        )
    }
}
