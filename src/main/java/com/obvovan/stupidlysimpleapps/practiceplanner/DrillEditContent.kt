package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillEditScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillEditViewModel

internal class DrillEditContent(
    private val drillEditViewModel: DrillEditViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke() {
        // Saving and cancelling both pop one entry, returning to whichever screen opened the
        // editor.
        DrillEditScreen(
            drillEditViewModel,
            null,
            onSaved = { navController.popBackStack() },
            onCancel = { navController.popBackStack() },
        )
    }
}
