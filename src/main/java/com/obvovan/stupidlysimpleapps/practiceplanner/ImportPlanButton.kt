/*
 * Renders an "Import Plan" button that saves a shared practice plan into the local database. On
 * click it reads the active team id and runs the import on the IO dispatcher. It then switches to
 * Main to clear the pending plan and the incoming intent, show a toast and navigate to saved
 * practices. Both state holders are shared with the caller, which passes them in.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.util.PracticePlanShareUtils
import com.obvovan.stupidlysimpleapps.practiceplanner.util.ShareablePracticePlan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImportPlanButton(
    private val appPreferences: AppPreferences,
    private val scope: CoroutineScope,
    private val context: Context,
    private val planToImport: ShareablePracticePlan,
    private val app: PracticePlannerApp,
    private val incomingIntentState: MutableStateFlow<Intent?>,
    private val navController: NavHostController,
    private val pendingImportPlan: MutableState<ShareablePracticePlan?>,
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                val activeTeamId = appPreferences.activeTeamId.value
                // Import runs on IO; the UI follow-up switches back to Main
                scope.launch(Dispatchers.IO) {
                    val importSummary = PracticePlanShareUtils.importPracticePlanToDb(
                        context,
                        planToImport,
                        app.practicePlanDao,
                        app.drillDao,
                        activeTeamId
                    )
                    withContext(Dispatchers.Main) {
                        // Both holders are cleared only after the import returns, so they keep the
                        // plan while the IO work runs.
                        pendingImportPlan.value = null
                        incomingIntentState.value = null // Reset state
                        // For example, a count of 3 gives "3 new drills added to your Drill Bank",
                        // while a count of 0 gives the plain success message.
                        val message = if (importSummary.newDrillsImportedCount > 0) {
                            "Practice Plan imported! ${importSummary.newDrillsImportedCount} new drills added to your Drill Bank."
                        } else {
                            "Practice Plan imported successfully!"
                        }
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        navController.navigate(Screen.SavedPractices.route) {
                            // With inclusive false, every destination above Home is popped but
                            // Home stays, so back from saved practices lands on Home.
                            popUpTo(Screen.Home.route) { inclusive = false }
                        }
                    }
                }
            },
            colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
        ) {
            Text("Import Plan")
        }
    }
}
