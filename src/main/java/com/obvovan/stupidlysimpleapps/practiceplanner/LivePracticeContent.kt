/*
 * Passes the live-practice ViewModel, the shared planner ViewModel and the plan id straight
 * through to LivePracticeScreen.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.LivePracticeScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.LivePracticeViewModel

// Shell content of the live-practice destination; going back pops the back stack.
@Composable
internal fun LivePracticeContent(
    liveVm: LivePracticeViewModel,
    planVm: PracticePlannerViewModel,
    planId: Int,
    navController: NavHostController
) {
    // popBackStack removes only this entry, so back returns to whichever screen opened the live
    // practice without rebuilding any route.
    LivePracticeScreen(
        viewModel     = liveVm,
        plannerViewModel = planVm,
        planId        = planId,
        onBack        = { navController.popBackStack() }
    )
}
