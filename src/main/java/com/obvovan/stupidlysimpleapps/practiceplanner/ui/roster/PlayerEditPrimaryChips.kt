/*
 * Shows one chip per entry of orderedPositions so the user can mark a single position as the
 * player's primary. Selection is derived by comparing each chip with the shared primaryPosition
 * state, so only the matching chip is selected and bold. No chip is highlighted while the value
 * matches no entry, for example when it is empty.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SoftBlueButton
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText

internal class PlayerEditPrimaryChips(
    private val orderedPositions: List<String>,
    private val primaryPosition: MutableState<String>,
) {
    @Composable
    fun FlowRowScope.Content() {
        orderedPositions.forEach { pos ->
            val isPrimary = pos == primaryPosition.value
            // Keyed on pos alone because the lambda only writes that position; tapping the chip
            // that is already primary writes the same value again and never clears it.
            val onSelect = remember(pos) { { primaryPosition.value = pos } }

            FilterChip(
                selected = isPrimary,
                onClick = onSelect,
                label = { Text(pos, fontWeight = if (isPrimary) FontWeight.Bold else FontWeight.Normal) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = SoftBlueButton,
                    selectedLabelColor     = WarmDarkText,
                ),
            )
        }
    }
}
