/*
 * Composable wrappers for the drill create and drill edit destinations. Each wrapper hands its
 * view model to DrillEditScreen and wires each of the screen's exit callbacks to pop the back
 * stack.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillEditScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillEditViewModel

/**
 * Creating a drill passes null as the screen's second argument. Both saving and cancelling return
 * to the previous destination.
 */
internal class DrillCreateContent(
    private val viewModel: DrillEditViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke() {
        DrillEditScreen(
            viewModel,
            null,
            onSaved = { navController.popBackStack() },
            onCancel = { navController.popBackStack() },
        )
    }
}

internal class DrillEditContent(
    private val drillEditViewModel: DrillEditViewModel,
    private val drillId: Int,
    private val navController: NavHostController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both onNavigateBack and onAssignVideo only pop the back stack, so either one returns to
        // the previous destination.
        DrillEditScreen(
            viewModel        = drillEditViewModel,
            drillId          = drillId,
            onNavigateBack   = { navController.popBackStack() },
            onAssignVideo    = { navController.popBackStack() },

        )
    }
}
