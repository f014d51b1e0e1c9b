/*
 * Draws one toggle chip per entry of AVAILABLE_POSITIONS inside a flow row to choose which
 * positions a player plays. Both states belong to the caller, and the primary-position state is
 * also the one the primary chips read. Each toggle writes a new selection set and moves the
 * primary position so it stays inside the selection.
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
import androidx.compose.ui.graphics.Color

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary

internal class PlayerEditPositionChips(
    private val selectedPositions: MutableState<Set<String>>,
    private val primaryPosition: MutableState<String>,
) {
    @Composable
    fun FlowRowScope.Content() {
        AVAILABLE_POSITIONS.forEach { pos ->
            val isSelected = pos in selectedPositions.value
            // Toggling a position keeps the primary position consistent with the selection
            val onToggle = remember(isSelected, pos) {
                {
                    // A fresh copy is modified and assigned whole, so the state receives a new set
                    // instead of the old instance changed in place.
                    val current = selectedPositions.value.toMutableSet()
                    // isSelected is the value captured when the lambda was remembered; it is a
                    // remember key, so the lambda is rebuilt whenever the chip flips.
                    if (isSelected) {
                        current.remove(pos)
                        if (primaryPosition.value == pos)
                            // The fallback is the first remaining entry of the copied set, or the
                            // empty string when none remain; for example, with {A, B} and primary
                            // A, removing A makes B primary.
                            primaryPosition.value = current.firstOrNull() ?: ""
                    } else {
                        current.add(pos)
                        // Only a blank primary is filled, so the first position added while none
                        // is primary becomes primary and later additions leave it alone.
                        if (primaryPosition.value.isBlank())
                            primaryPosition.value = pos
                    }
                    selectedPositions.value = current
                }
            }

            FilterChip(
                selected = isSelected,
                onClick = onToggle,
                label = { Text(pos, maxLines = 1) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = PitchGreenPrimary,
                    selectedLabelColor     = Color.White,
                ),
            )
        }
    }
}
