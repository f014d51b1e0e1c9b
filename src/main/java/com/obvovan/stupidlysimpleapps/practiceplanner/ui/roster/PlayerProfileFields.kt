package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition

/**
 * The profile fields shared by the player edit screen and the bio dialog of the evaluation screen.
 * Every value lives in the caller's state, so the caller decides when and how it is saved.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun PlayerProfileFields(
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    jerseyNumber: MutableState<String>,
    birthYear: MutableState<String>,
    selectedPositions: MutableState<Set<String>>,
    primaryPosition: MutableState<String>
) {
    OutlinedTextField(
        value = firstName.value,
        onValueChange = { firstName.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = FirstNameLabel,
        singleLine = true
    )
    OutlinedTextField(
        value = lastName.value,
        onValueChange = { lastName.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = LastNameLabel,
        singleLine = true
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Same rule as the add dialog: at most two digits.
        OutlinedTextField(
            value = jerseyNumber.value,
            onValueChange = { if (it.length <= 2 && it.all { c -> c.isDigit() }) jerseyNumber.value = it },
            modifier = Modifier.weight(1f),
            label = JerseyNumberLabel,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        OutlinedTextField(
            value = birthYear.value,
            onValueChange = { if (it.all { c -> c.isDigit() }) birthYear.value = it },
            modifier = Modifier.weight(1f),
            label = { Text("Birth Year") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
    }

    Text("Player Positions", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        with(PlayerEditPositionChips(selectedPositions, primaryPosition)) { Content() }
    }

    // The primary picker offers only the selected positions and is hidden when none are selected.
    if (selectedPositions.value.isNotEmpty()) {
        Text("Primary Position *", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            with(PlayerEditPrimaryChips(selectedPositions.value.toList(), primaryPosition)) { Content() }
        }
    }
}

/**
 * One row per selected position; only the one equal to [primaryPosition] is marked primary.
 */
internal fun playerPositionsOf(playerId: Int, selectedPositions: Set<String>, primaryPosition: String): List<PlayerPosition> =
    selectedPositions.map { pos -> PlayerPosition(playerId = playerId, position = pos, isPrimary = pos == primaryPosition) }
