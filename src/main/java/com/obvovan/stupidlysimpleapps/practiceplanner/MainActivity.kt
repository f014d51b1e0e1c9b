/*
 * Hosts the app's single activity and its navigation graph, and turns incoming links, files and
 * scanned QR codes into a plan that waits for the user's confirmation. The activity publishes each
 * delivered intent to a state flow. The nav host collects it, parses a plan from the URI, and
 * keeps the result in pendingImportPlan, which shows a confirmation dialog while it is non-null.
 * The same pending state is passed to the saved practices screen, and launchQrScanner hands its
 * parsed plans to a callback. On first composition the DataSanitizer seeding and sanitizing
 * routines run once, in that order, and the start screen is picked once from the onboarding flag.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PracticePlannerTheme

import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.MainViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation.CreateTeamDialog
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground as warmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.util.DataSanitizer
import com.obvovan.stupidlysimpleapps.practiceplanner.util.PracticePlanShareUtils
import com.obvovan.stupidlysimpleapps.practiceplanner.util.ShareablePracticePlan
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Locale

class MainActivity : ComponentActivity() {

    // Latest intent delivered to the activity, observed by the nav host
    val incomingIntentState = MutableStateFlow<Intent?>(null)

    /**
     * Light mode is forced before any content is set, so the first frame is already drawn in light
     * mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Force Light Mode
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as? android.app.UiModeManager
        // The safe cast and the null-safe call make this step a no-op if the service is
        // unavailable.
        uiModeManager?.setNightMode(android.app.UiModeManager.MODE_NIGHT_NO)
        enableEdgeToEdge()

        // The value is set before setContent, so the nav host's first collection already holds the
        // launch intent.
        incomingIntentState.value = intent

        val app = application as PracticePlannerApp
        // Every destination receives this one factory, so all view models created through it are
        // built from the same application instance.
        val factory = AppViewModelFactory(app)

        setContent {
            PracticePlannerTheme {
                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    PracticePlannerNavHost(viewModelFactory = factory, incomingIntentState = incomingIntentState)
                }
            }
        }
    }

    /**
     * This runs when the activity is already alive and gets another link. Replacing the flow value
     * changes the key of the import effect, which parses the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        incomingIntentState.value = intent
    }
}

/**
 * incomingIntentState defaults to a flow that stays null, so a caller that passes nothing gets no
 * link or file import handling.
 */
@Composable
fun PracticePlannerNavHost(
    viewModelFactory: AppViewModelFactory,
    incomingIntentState: MutableStateFlow<Intent?> = MutableStateFlow(null)
) {
    val navController = rememberNavController()

    // It is obtained outside the NavHost, so it belongs to the activity's store and lives across
    // destination changes. The same instance is handed to every shell.
    val viewModel: MainViewModel = viewModel(factory = viewModelFactory)

    val context = androidx.compose.ui.platform.LocalContext.current
    // The cast throws ClassCastException unless the application class is PracticePlannerApp.
    val app = context.applicationContext as PracticePlannerApp
    val appPreferences = app.appPreferences

    val scope = androidx.compose.runtime.rememberCoroutineScope()

    val incomingIntent by incomingIntentState.collectAsState()

    // This holds the plan from a link, file or the saved practices screen until the user confirms
    // or cancels. Plain remember is not saved, so the pending plan is lost if the activity is
    // recreated.
    val pendingImportPlan = androidx.compose.runtime.remember {
        androidx.compose.runtime.mutableStateOf<ShareablePracticePlan?>(null)
    }

    // The effect re-runs only when a different intent value arrives. The launch intent with no
    // data ends early.
    LaunchedEffect(incomingIntent) {
        val intent = incomingIntent ?: return@LaunchedEffect
        // Any VIEW intent or any intent carrying data qualifies. A VIEW intent without data still
        // exits on the next line.
        if (intent.action == android.content.Intent.ACTION_VIEW || intent.data != null) {
            val incomingUri = intent.data ?: return@LaunchedEffect
            try {
                val dataString = incomingUri.toString()
                val rawJson = PracticePlanShareUtils.extractDataParameter(dataString)
                
                // A non-blank data parameter found in the URI string is parsed as JSON. Otherwise
                // the URI itself goes to parsePracticePlanFromUri together with the context.
                val sharedPlan = if (!rawJson.isNullOrBlank()) {
                    PracticePlanShareUtils.parseJsonToPlan(rawJson)
                } else {
                    PracticePlanShareUtils.parsePracticePlanFromUri(context, incomingUri)
                }
                
                // A null result from either parser only shows a toast. Any plan already pending
                // stays as it was.
                if (sharedPlan != null) {
                    pendingImportPlan.value = sharedPlan
                } else {
                    android.widget.Toast.makeText(context, "Unable to read practice plan from link or file", android.widget.Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // Parsing exceptions are caught here, so a malformed link shows an error toast
                // instead of ending the activity.
                e.printStackTrace()
                android.widget.Toast.makeText(context, "Import Error: ${e.localizedMessage}", android.widget.Toast.LENGTH_LONG).show()
            }
        }
    }

    // This is collected only to count which incoming drills are new. It starts as an empty list,
    // so until the first emission the dialog can count every drill as new.
    val allDrills by app.drillDao.getAllDrills().collectAsState(initial = emptyList())
    // Names are lowercased with the default locale, so matching ignores case. For example,
    // "Passing Square" and "passing square" match.
    val existingDrillNames = androidx.compose.runtime.remember(allDrills) {
        allDrills.map { it.drillName.lowercase(Locale.getDefault()) }.toSet()
    }

    // Import confirmation dialog
    pendingImportPlan.value?.let { plan ->
        val newDrillsCount = plan.drills.count { (it.drillName ?: "").lowercase(Locale.getDefault()) !in existingDrillNames }
        // A drill with a null name is compared as an empty string. Dismissing or cancelling only
        // clears the pending plan. The intent stays in the flow, and the effect does not re-run
        // because its key has not changed.
        AlertDialog(
            onDismissRequest = { pendingImportPlan.value = null },
            icon = { Icon(Icons.Default.Download, contentDescription = null) },
            title = ImportPlanPromptLabels.importPlanTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("Practice Date: ${plan.practiceDate}", fontWeight = FontWeight.Bold, color = pitchGreenPrimary)
                    val totalDrillsInPlan = plan.drills.size
                    Text("Total Session Drills: $totalDrillsInPlan", color = warmDarkText)
                    // newDrillsCount counts plan entries, not distinct names. Two incoming drills
                    // with the same new name count as 2, not 1.
                    if (newDrillsCount > 0) {
                        Text("★ $newDrillsCount new drill(s) will be added to your Drill Bank", fontWeight = FontWeight.Bold, color = pitchGreenPrimary)
                    } else {
                        Text("All $totalDrillsInPlan drills are already in your Drill Bank", color = warmDarkText)
                    }
                    if (!plan.coachNotes.isNullOrBlank()) {
                        Text("Coach Notes: ${plan.coachNotes}", style = MaterialTheme.typography.bodySmall)
                    }
                    Text("Importing this plan will add it to your Saved Practice Plans and automatically link all drills to your active team.", style = MaterialTheme.typography.labelSmall)
                }
            },
            // Saves the plan, clears the prompt and the intent, and opens the saved practices list.
            confirmButton = { ImportPlanButton(appPreferences, scope, context, plan, app, incomingIntentState, navController, pendingImportPlan)() },
            dismissButton = { TextButton(onClick = { pendingImportPlan.value = null }, content = ImportPlanPromptLabels.cancelButtonLabel) },
            containerColor = warmBackground
        )
    }

    // The Unit key runs this once when the nav host enters composition. Sanitizing starts only
    // after seeding returns, because both run one after the other in the same coroutine.
    LaunchedEffect(Unit) {
        DataSanitizer.seedPrepackagedDataIfEmpty(
            playerDao = app.playerDao,
            coachDao = app.coachDao,
            teamDao = app.teamDao,
            practicePlanDao = app.practicePlanDao,
            practiceArchiveDao = app.practiceArchiveDao
        )
        DataSanitizer.sanitizeDatabase(context, app.drillDao, app.practicePlanDao)
    }

    // Decides the first screen: onboarding until it has been completed, then Home.
    // Read once: a start destination that changes later (onboarding just finished) rebuilds the
    // graph, which throws the back stack away at the next recomposition (e.g. any drill change).
    val startDestination = androidx.compose.runtime.remember { if (appPreferences.hasCompletedOnboarding) Screen.Home.route else Screen.Onboarding.route }

    // This flag is shared by every shell below, so any screen can open the create-team dialog. The
    // dialog itself is drawn here, outside the NavHost.
    val showCreateTeamDialog = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }

    if (showCreateTeamDialog.value) {
        // The team is created first. If option 1 is chosen and a CSV file is picked, the roster
        // import starts. The dialog then closes and the Squad tab opens with sub tab 1.
        CreateTeamDialog(
            onDismiss = { showCreateTeamDialog.value = false },
            onCreateTeam = { name, drillSetupOption, csvUri ->
                val previousTeamId = appPreferences.activeTeamId.value
                viewModel.createTeam(name, drillSetupOption)
                if (drillSetupOption == 1 && csvUri != null) {
                    // Import the roster from the selected CSV file in the background.
                    // This scope is not tied to the composition, so the import keeps running after
                    // the dialog closes. It is not awaited, so navigation happens right away.
                    CoroutineScope(Dispatchers.IO).launch {
                        // The roster goes to the new team, which createTeam activates once it is saved.
                        appPreferences.activeTeamId.first { it != previousTeamId }
                        // first suspends until activeTeamId differs from the value captured before
                        // createTeam (for example, 3 becoming 4), so the roster goes to the new
                        // team. If the id never changes, this coroutine stays suspended and no
                        // import runs.
                        DataSanitizer.importPlayersFromCsv(context, csvUri, app.playerDao)
                    }
                }
                showCreateTeamDialog.value = false
                navController.navigate(Screen.SquadTab.createRoute(1)) {
                    // Everything above Home is popped but Home stays, so Back from the Squad tab
                    // returns to Home rather than to the screen that opened the dialog.
                    popUpTo(Screen.Home.route) { inclusive = false }
                }
            }
        )
    }

    // The graph uses the start destination remembered above. Each shell receives the shared view
    // model, factory and dialog flag instead of creating its own.
    NavHost(
        navController = navController,
        startDestination = startDestination
    ) {
        composable(Screen.Onboarding.route) {
            OnboardingDestination(viewModelFactory, appPreferences, navController)(this, it)
        }

        composable(Screen.Home.route) {
            HomeShell(viewModel, navController, showCreateTeamDialog)(this, it)
        }

        composable(
            route = Screen.PracticeTab.route,
            arguments = listOf(navArgument("subTab") { type = NavType.IntType; defaultValue = 0 })
        ) { backStackEntry ->
            PracticeTabShell(viewModel, viewModelFactory, navController, showCreateTeamDialog)(this, backStackEntry)
        }

        composable(
            route = Screen.DrillsTab.route,
            arguments = listOf(navArgument("subTab") { type = NavType.IntType; defaultValue = 0 })
        ) { backStackEntry ->
            DrillsTabShell(viewModel, viewModelFactory, navController, showCreateTeamDialog)(this, backStackEntry)
        }

        composable(
            route = Screen.SquadTab.route,
            arguments = listOf(navArgument("subTab") { type = NavType.IntType; defaultValue = 0 })
        ) { backStackEntry ->
            SquadTabShell(backStackEntry, viewModel, viewModelFactory, navController, showCreateTeamDialog)
        }

        composable(Screen.CoachManagement.route) {
            CoachManagementShell(it, viewModelFactory, viewModel, navController, showCreateTeamDialog)
        }

        composable(Screen.ManageCategories.route) {
            ManageCategoriesShell(viewModelFactory, navController, viewModel, showCreateTeamDialog)
        }

        composable(Screen.SavedPractices.route) {
            // SavedPracticesShell gets the same pendingImportPlan, so any plan it supplies goes
            // through the same confirmation dialog and import button.
            SavedPracticesShell(viewModelFactory, viewModel, navController, showCreateTeamDialog, context, pendingImportPlan)
        }

        composable(Screen.DataAdmin.route) {
            DataAdminShell(viewModelFactory, viewModel, navController, showCreateTeamDialog)
        }

        // playerId has no default, so the route must always supply it. The same applies to the
        // teamId route below.
        composable(
            route = Screen.PlayerEvaluation.route,
            arguments = listOf(navArgument("playerId") { type = NavType.IntType })
        ) { backStackEntry ->
            PlayerEvaluationShell(viewModelFactory, viewModel, navController, showCreateTeamDialog)(this, backStackEntry)
        }

        composable(
            route = Screen.PlayerEdit.route,
            arguments = listOf(navArgument("playerId") { type = NavType.IntType })
        ) { backStackEntry ->
            PlayerEditShell(viewModelFactory, viewModel, navController, showCreateTeamDialog).run { this@composable.invoke(backStackEntry) }
        }

        composable(
            route = Screen.TeamEdit.route,
            arguments = listOf(navArgument("teamId") { type = NavType.IntType })
        ) { backStackEntry ->
            TeamEditShell(viewModel, navController, showCreateTeamDialog).run { this@composable.invoke(backStackEntry) }
        }

        composable(Screen.DrillCreate.route) {
            DrillCreateShell(viewModelFactory, viewModel, navController, showCreateTeamDialog)(this, it)
        }

        // The drill edit and live practice destinations are added to this graph by builder
        // extension functions and take the same shared arguments.
        drillEditDestination(viewModelFactory, viewModel, navController, showCreateTeamDialog)

        livePracticeDestination(viewModelFactory, viewModel, navController, showCreateTeamDialog)
    }
}

/**
 * The scanner accepts only QR codes, and the code's raw text is parsed as plan JSON. A parsed plan
 * goes to onPlanParsed. Text that does not parse shows a toast. A scan failure only prints a stack
 * trace.
 */
internal fun launchQrScanner(context: android.content.Context, onPlanParsed: (ShareablePracticePlan) -> Unit) {
    try {
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        val scanner = GmsBarcodeScanning.getClient(context, options)
        // Results arrive later on the listeners. The surrounding try only catches errors thrown
        // while building the options, getting the client or starting the scan.
        scanner.startScan()
            .addOnSuccessListener { barcode ->
                val rawValue = barcode.rawValue
                // A null or blank payload is ignored with no toast, so the user gets no feedback
                // for an empty code.
                if (!rawValue.isNullOrBlank()) {
                    val plan = PracticePlanShareUtils.parseJsonToPlan(rawValue)
                    if (plan != null) {
                        onPlanParsed(plan)
                    } else {
                        android.widget.Toast.makeText(context, "Invalid Practice Plan QR Code", android.widget.Toast.LENGTH_LONG).show()
                    }
                }
            }
            .addOnFailureListener { e ->
                e.printStackTrace()
            }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The activity's one planner view model. The planner, saved practices (clone), the drill bank (Add
 * to Plan) and live practice all edit the same plan, so a screen opened next shows the change at
 * once instead of reading a draft whose autosave may not have landed yet.
 */
@Composable
internal fun sharedPlannerViewModel(viewModelFactory: AppViewModelFactory): PracticePlannerViewModel =
    viewModel(
        viewModelStoreOwner = androidx.compose.ui.platform.LocalContext.current as ComponentActivity,
        factory = viewModelFactory
    )
