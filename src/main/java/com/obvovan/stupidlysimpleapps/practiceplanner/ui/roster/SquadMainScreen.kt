/*
 * Draws a two-tab screen. Tab 0 shows a banner with the active team's name above RosterScreen, and
 * tab 1 shows a scrolling list of team cards with a floating add button. Only the chosen tab index
 * is kept as local Compose state. Team data comes in through parameters, and every user choice is
 * handed back through the callbacks, so the caller owns navigation and any data changes. Tapping
 * the roster banner switches to the teams tab, and tapping a team card passes that team's id to
 * onTeamSelected.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.ActiveTabGreen as activeTabGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

/**
 * Hosts both tabs and renders only the selected one. The team list, the active team name and every
 * callback are passed straight through to the child composables, so none of them is stored here.
 */
@Composable
fun SquadMainScreen(
    rosterViewModel: RosterViewModel,
    activeTeamName: String = "Practice Team",
    allTeams: List<Team> = emptyList(),
    onTeamSelected: (Int) -> Unit = {},
    initialTab: Int = 0,
    onNavigateToEvaluation: (Int) -> Unit,
    onPlayerSelected: (Int) -> Unit = {},
    onNavigateToEditTeam: (Int) -> Unit = {},
    onNavigateToCreateTeam: (String, Int) -> Unit = { _, _ -> },
    onNavigateBack: () -> Unit
) {
    // remember reads initialTab only on first composition, so a later change to that argument does
    // not move the selection. After that, only the tab clicks and the roster banner change the
    // index.
    var selectedTabIndex by remember { mutableIntStateOf(initialTab) }

    Column(Modifier.fillMaxSize()) {
        // Tab Row pinned to top
        TabRow(
            selectedTabIndex = selectedTabIndex,
            containerColor = warmDarkText,
            contentColor = Color.White,
            indicator = { tabPositions ->
                if (selectedTabIndex < tabPositions.size) {
                    // Runs only when the index names an existing tab. With two tabs, an initialTab
                    // of 2 would otherwise make tabPositions[2] throw, so no indicator is drawn
                    // instead.
                    TabRowDefaults.SecondaryIndicator(
                        Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]),
                        height = 6.dp,
                        color = activeTabGreen
                    )
                }
            }
        ) {
            // Each tab's index must match its branch in the when below: 0 for the roster, 1 for
            // the teams. The label turns bold only while its own index is selected.
            Tab(
                selected = selectedTabIndex == 0,
                onClick = { selectedTabIndex = 0 },
                modifier = Modifier.height(56.dp),
                text = {
                    Text(
                        text = "Roster",
                        fontWeight = if (selectedTabIndex == 0) FontWeight.Bold else FontWeight.Normal
                    )
                }
            )
            Tab(
                selected = selectedTabIndex == 1,
                onClick = { selectedTabIndex = 1 },
                modifier = Modifier.height(56.dp),
                text = {
                    Text(
                        text = "Teams",
                        fontWeight = if (selectedTabIndex == 1) FontWeight.Bold else FontWeight.Normal
                    )
                }
            )
        }

        // Sub-screen content
        when (selectedTabIndex) {
            // The when has no else branch. An index other than 0 or 1 leaves only the tab row on
            // screen.
            0 -> {
                // The banner is clickable on this tab only. Tapping it sets the index to 1, the
                // same as pressing the Teams tab.
                Column(modifier = Modifier.fillMaxSize()) {
                    // Status Bar; tapping it switches to the teams tab
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(activeTabGreen)
                            .clickable { selectedTabIndex = 1 }
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = "Viewing: $activeTeamName",
                            color = warmDarkText,
                            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                        )
                    }
                    // Arguments are passed by position, so they bind in the order of
                    // RosterScreen's parameters. Reordering either side silently swaps same-typed
                    // callbacks such as the two (Int) -> Unit lambdas.
                    RosterScreen(
                        rosterViewModel,
                        onNavigateBack,
                        onNavigateToEvaluation,
                        onPlayerSelected
                    )
                }
            }
            // The same banner as the roster tab but without the click handler, since this tab is
            // already the teams view.
            1 -> {
                Column(modifier = Modifier.fillMaxSize()) {
                    // Status Bar
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(activeTabGreen)
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = "Viewing: $activeTeamName",
                            color = warmDarkText,
                            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                        )
                    }
                    // Also positional: allTeams, activeTeamName, then the select, edit, create and
                    // back callbacks, in the order TeamsOverviewTab declares them.
                    TeamsOverviewTab(allTeams, activeTeamName, onTeamSelected, onNavigateToEditTeam, onNavigateToCreateTeam, onNavigateBack)
                }
            }
        }
    }
}

/**
 * Renders one card per team plus a floating add button. It holds no state apart from the scroll
 * position, and every tap is passed to a callback.
 */
@Composable
private fun TeamsOverviewTab(
    allTeams: List<Team>,
    activeTeamName: String,
    onTeamSelected: (Int) -> Unit,
    onNavigateToEditTeam: (Int) -> Unit,
    onNavigateToCreateTeam: (String, Int) -> Unit,
    onNavigateBack: () -> Unit
) {
    // A Box lets the add button sit at the bottom-end corner on top of the scrolling column rather
    // than scrolling with it.
    Box(modifier = Modifier.fillMaxSize()) {
        // The column is scrollable, so a long team list stays reachable. The spacedBy(16.dp) gap
        // applies between the heading and every card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "Your Teams",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            
            // With an empty allTeams list, only the heading and the add button appear.
            allTeams.forEach { team ->
                val isActive = team.name == activeTeamName
                // A card is active when its name equals activeTeamName. The match is by name, not
                // id, so two teams that share the active name are both highlighted. The whole card
                // calls onTeamSelected with the team's id.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onTeamSelected(team.id) },
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isActive) 
                            MaterialTheme.colorScheme.primaryContainer 
                        else 
                            MaterialTheme.colorScheme.surfaceVariant
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = team.name,
                                    color = if (isActive) Color.White else warmDarkText,
                                    style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp, fontWeight = FontWeight.Bold)
                                )
                                // Null and blank parts are dropped before joining. For example,
                                // club "Rovers" with a null league gives "Rovers", and both
                                // present give "Rovers • City League". If neither is present, the
                                // line and its spacer are skipped.
                                val details =
                                    listOfNotNull(team.clubName, team.leagueName).filter { it.isNotBlank() }
                                if (details.isNotEmpty()) {
                                    Spacer(Modifier.height(2.dp))
                                    Text(
                                        text = details.joinToString(" • "),
                                        color = if (isActive) Color.White.copy(alpha = 0.9f) else warmDarkText.copy(alpha = 0.8f),
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // The badge is skipped for a null or blank age group. After this
                                // check, the ?: "" fallback inside never takes effect.
                                if (!team.ageGroup.isNullOrBlank()) {
                                    Surface(
                                        shape = RoundedCornerShape(6.dp),
                                        color = if (isActive) 
                                            MaterialTheme.colorScheme.surfaceVariant 
                                        else 
                                            pitchGreenPrimary
                                    ) {
                                        Text(
                                            text = team.ageGroup ?: "",
                                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                                            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                                            color = if (isActive) Color.White else warmDarkText
                                        )
                                    }
                                }
                                // The edit button appears on every card except the team whose id
                                // is 2. Its click sends that id to onNavigateToEditTeam,
                                // separately from the card's own select action.
                                if (team.id != 2) {
                                    IconButton(onClick = { onNavigateToEditTeam(team.id) }) {
                                        Icon(
                                            Icons.Default.Edit,
                                            contentDescription = "Edit Team",
                                            tint = if (isActive) Color.White else warmDarkText
                                        )
                                    }
                                }
                            }
                        }
                        
                        // The text label is added only to the active card, on top of its different
                        // container colour.
                        if (isActive) {
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = "Active Team",
                                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                                color = activeTabGreen
                            )
                        }
                    }
                }
            }
            
        }
        
        // Calls onNavigateToCreateTeam with an empty name and an id of -1. The callback receives
        // no team from this list.
        FloatingActionButton(
            onClick = { 
                onNavigateToCreateTeam("", -1)
            },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(24.dp),
            shape = RoundedCornerShape(16.dp),
            containerColor = pitchGreenPrimary,
            contentColor = Color.White
        ) {
            Icon(imageVector = Icons.Default.Add, contentDescription = "Add Team")
        }
    }
}
