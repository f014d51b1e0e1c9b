/*
 * Shows the coach management screen with the given view model, and wires its back action to pop
 * the navigation back stack so the previous destination returns.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches.CoachManagementScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches.CoachManagementViewModel

@Composable
fun CoachManagementContent(coachViewModel: CoachManagementViewModel, navController: NavHostController) {
    CoachManagementScreen(
        viewModel = coachViewModel,
        onBack = { navController.popBackStack() }
    )
}
