/*
 * Renders the entries of a team picker inside a column and passes each choice to callbacks
 * supplied by the caller. The caller owns the expanded flag and the drawer state. Each click
 * clears the flag and launches a drawer close in the given coroutine scope, so the menu and the
 * drawer both collapse. Picking a team passes its id upward, while the last entry hands control to
 * a create-team navigation callback.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the team dropdown: one item per team (the active team highlighted),
 * followed by a divider and an item for creating a new team.
 */
class TeamDropdownContent(
    private val allTeams: List<Team>,
    private val activeTeamName: String,
    private val onTeamSelected: (Int) -> Unit,
    private val scope: CoroutineScope,
    private val teamDropdownExpanded: MutableState<Boolean>,
    private val drawerState: DrawerState,
    private val onNavigateToCreateTeam: () -> Unit
) {
    /**
     * Declared on ColumnScope, so it can only be called from a column-shaped content lambda such
     * as a DropdownMenu body.
     */
    @Composable
    fun ColumnScope.Content() {
        // Highlighting compares names, not ids, so two teams that share the active name would both
        // appear bold and green.
        allTeams.forEach { team ->
            DropdownMenuItem(
                text = { 
                    Text(
                        team.name, 
                        color = if (team.name == activeTeamName) pitchGreenPrimary else warmDarkText,
                        fontWeight = if (team.name == activeTeamName) FontWeight.Bold else FontWeight.Normal
                    ) 
                },
                onClick = {
                    onTeamSelected(team.id)
                    teamDropdownExpanded.value = false
                    scope.launch { drawerState.close() }
                }
            )
        }
        
        HorizontalDivider()
        
        // The drawer close is launched rather than awaited, so navigation starts while the drawer
        // is still animating shut.
        DropdownMenuItem(
            text = { Text("Create New Team") },
            leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) },
            onClick = {
                teamDropdownExpanded.value = false
                scope.launch { drawerState.close() }
                onNavigateToCreateTeam()
            }
        )
    }
}
