/*
 * Builds the body of the share dialog: a prompt and three full-width buttons. Each button clears
 * showShareModal so the dialog closes, then calls drillStatsScreenShareSection with the same
 * scope, all three graphics layers, team name and context. The buttons differ only in their
 * section index and label. The dialog flag belongs to the caller and is written here directly.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun DrillStatsShareContent(
    showShareModal: MutableState<Boolean>,
    scope: CoroutineScope,
    highLevelGraphicsLayer: GraphicsLayer,
    frequentGraphicsLayer: GraphicsLayer,
    categoryGraphicsLayer: GraphicsLayer,
    activeTeamName: String?,
    context: Context
) {
    // spacedBy puts 10 dp between every child, the Spacer included, so the prompt and the first
    // button end up 24 dp apart (10 + 4 + 10) and the buttons are 10 dp apart.
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("Select which section to generate a shareable image for:")
        Spacer(Modifier.height(4.dp))
        // Section index: 0 = summary, 1 = most used drills, 2 = categories
        Button(
            onClick = {
                showShareModal.value = false
                drillStatsScreenShareSection(
                    scope,
                    highLevelGraphicsLayer,
                    frequentGraphicsLayer,
                    categoryGraphicsLayer,
                    activeTeamName,
                    context,
                    0
                )
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
        ) { Text("Summary Stats") }
        // This is the same call as the Summary button but with index 1. The modal flag is cleared
        // before the call, so the dialog is already closed when the share work starts on the given
        // scope.
        Button(
            onClick = {
                showShareModal.value = false
                drillStatsScreenShareSection(
                    scope,
                    highLevelGraphicsLayer,
                    frequentGraphicsLayer,
                    categoryGraphicsLayer,
                    activeTeamName,
                    context,
                    1
                )
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
        ) { Text("Top Used Drills") }
        // Index 2 is the highest index this dialog sends. All three layers are still passed on
        // every click, whichever section is picked.
        Button(
            onClick = {
                showShareModal.value = false
                drillStatsScreenShareSection(
                    scope,
                    highLevelGraphicsLayer,
                    frequentGraphicsLayer,
                    categoryGraphicsLayer,
                    activeTeamName,
                    context,
                    2
                )
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary)
        ) { Text("Top Used Categories") }
    }
}
