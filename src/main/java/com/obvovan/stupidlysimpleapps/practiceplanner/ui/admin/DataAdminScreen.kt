package com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.DarkForestGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSurfaceVariant
import com.obvovan.stupidlysimpleapps.practiceplanner.util.CsvImportUtils

/**
 * Data administration: record counts, CSV exports of players, teams and drills, CSV imports of
 * players and drills, and the last import's status message.
 *
 * @param viewModel Counts, exports and imports
 * @param onNavigateBack Called by the back arrow
 */
@Composable
fun DataAdminScreen(
    viewModel: DataAdminViewModel,
    onNavigateBack: () -> Unit
) {
    // The export labels read this State themselves, so their counts follow the data.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    // Reading the value here subscribes this whole composable, so every uiState emission
    // recomposes the counts and the status card.
    val uiState = uiStateDelegate.value
    // The context is captured during composition and later handed to the view model and
    // CsvImportUtils from click and picker callbacks.
    val context = LocalContext.current

    // Keyed on the State object, not its value, so these label instances survive value changes and
    // are rebuilt only if collectAsState returns a different State.
    val playersLabel = remember(uiStateDelegate) { PlayersCsvButtonLabel(uiStateDelegate) }
    val teamsLabel = remember(uiStateDelegate) { TeamsCsvButtonLabel(uiStateDelegate) }
    val drillsLabel = remember(uiStateDelegate) { MasterDrillsCsvButtonLabel(uiStateDelegate) }

    // A cancelled picker returns null and nothing is imported.
    val playersCsvLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { viewModel.importPlayers(context, it) }
    }
    // Launchers must be registered during composition, before any click can call launch. Each one
    // keeps its own callback, so players and drills results never mix.
    val drillsCsvLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { viewModel.importDrills(context, it) }
    }

    // Background comes before verticalScroll and padding after it, so the colour fills the screen
    // while the 16dp inset scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(WarmBackground)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onNavigateBack, content = DataAdminScreenLambdas.backIcon)
            Text("Data Administration", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = WarmDarkText)
        }

        // The summary shows the current counts for players, teams and drills alongside the active
        // team's name.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            border = BorderStroke(1.dp, Color(0xFFE8DFCE))
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // activeTeamName is shown exactly as uiState provides it, with no fallback applied
                // here.
                Text("Active team: ${uiState.activeTeamName}", fontWeight = FontWeight.Bold, color = WarmDarkText)
                Text("Players: ${uiState.totalPlayers}", color = WarmSecondaryText)
                Text("Teams: ${uiState.totalTeams}", color = WarmSecondaryText)
                Text("Drills: ${uiState.totalDrills}", color = WarmSecondaryText)
            }
        }

        // The import's outcome stays until dismissed.
        uiState.statusMessage?.let { message ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = WarmSurfaceVariant)
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(message, color = WarmDarkText)
                    // align(Alignment.End) is available because this sits in a Column. Dismissing
                    // clears the message in the view model, which removes the whole card on the
                    // next emission.
                    TextButton(onClick = { viewModel.clearStatusMessage() }, modifier = Modifier.align(Alignment.End)) {
                        Text("Dismiss", color = PitchGreenPrimary)
                    }
                }
            }
        }

        Text("Export", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = WarmDarkText)
        // Each export button has its own colour, and its label reads the matching count through
        // the remembered label object.
        Button(
            onClick = { viewModel.exportPlayers(context) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
        ) { with(playersLabel) { invoke() } }
        Button(
            onClick = { viewModel.exportTeams(context) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SlateBlueAccent)
        ) { with(teamsLabel) { invoke() } }
        Button(
            onClick = { viewModel.exportDrills(context) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = DarkForestGreen)
        ) { with(drillsLabel) { invoke() } }

        Text("Import", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = WarmDarkText)
        Button(
            onClick = { playersCsvLauncher.launch("text/*") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary),
            content = DataAdminScreenLambdas.importPlayersButtonContent
        )
        // The template is generated and shared with the context alone, so it works even when no
        // players exist.
        TextButton(
            onClick = { CsvImportUtils.generateAndSharePlayerTemplate(context) },
            content = DataAdminScreenLambdas.playerTemplateButtonContent
        )
        // Same flow as the players import, but the result goes to importDrills through
        // drillsCsvLauncher.
        Button(
            onClick = { drillsCsvLauncher.launch("text/*") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = DarkForestGreen),
            content = DataAdminScreenLambdas.importDrillsButtonContent
        )
        TextButton(
            onClick = { CsvImportUtils.generateAndShareDrillTemplate(context) },
            content = DataAdminScreenLambdas.drillTemplateButtonContent
        )
    }
}
