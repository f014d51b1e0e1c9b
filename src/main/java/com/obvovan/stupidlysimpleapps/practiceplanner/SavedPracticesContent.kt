/*
 * Connects the saved-practices screen to navigation and to plan import. Loading a plan opens live
 * practice for that plan's id. Both QR scanning and document picking end by writing the parsed
 * plan into pendingImportPlan, which the caller owns. Document parsing runs on the IO dispatcher,
 * and its result or error is handled back on Main.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices.SavedPracticesScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices.SavedPracticesViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.util.PracticePlanShareUtils
import com.obvovan.stupidlysimpleapps.practiceplanner.util.ShareablePracticePlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SavedPracticesContent(
    savedViewModel: SavedPracticesViewModel,
    plannerViewModel: PracticePlannerViewModel,
    activeTeamName: String,
    navController: NavHostController,
    context: Context,
    pendingImportPlan: MutableState<ShareablePracticePlan?>
) {
    SavedPracticesScreen(
        viewModel = savedViewModel,
        plannerViewModel = plannerViewModel,
        teamName = activeTeamName,
        onLoadIntoLivePractice = { planId ->
            navController.navigate(Screen.LivePractice.createRoute(planId))
        },
        onOpenHome = { navController.popBackStack() },
        onOpenPlanner = {
            navController.navigate(Screen.PracticeTab.createRoute(0)) {
                // This pops every destination above Home before the planner opens, and keeps Home
                // itself, so going back from the planner lands on Home.
                popUpTo(Screen.Home.route) { inclusive = false }
            }
        },
        onImportQr = {
            launchQrScanner(context) { scannedPlan ->
                pendingImportPlan.value = scannedPlan
            }
        },
        onPickDocument = { uri ->
            CoroutineScope(Dispatchers.IO).launch {
                // Reading the uri is I/O, so it runs off the main thread. A null result means the
                // file could not be turned into a plan.
                val scannedPlan = PracticePlanShareUtils.parsePracticePlanFromUri(
                    context = context,
                    uri = uri
                )
                // The Toast and the state write are both done on the main thread.
                withContext(Dispatchers.Main) {
                    if (scannedPlan != null) {
                        // This is the same hand-off the QR path uses, so both import sources reach
                        // the caller in the same way.
                        pendingImportPlan.value = scannedPlan
                    } else {
                        // The user gets only this message when parsing fails, and the pending plan
                        // is left unchanged.
                        Toast.makeText(context, "Unable to read practice file", Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }
        },
        onOpenPlayers = { navController.navigate(Screen.SquadTab.createRoute(1)) }
    )
}
