/*
 * Shows the drill area as two tabs, a drill bank and drill statistics, under a dark tab row with a
 * green underline indicator. The selected tab index is local state seeded from initialTab. Tapping
 * a tab writes that index, and the when block below picks which content to compose. Both tabs put
 * the same clickable team header above their screen, so the active team name and onTeamClick
 * behave the same on either tab. Navigation callbacks are not acted on here; they are handed
 * straight to DrillBankScreen or DrillStatsScreen.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.R
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats.DrillStatsScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats.DrillStatsViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.ActiveTabGreen as activeTabGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

/**
 * An initialTab of 0 opens the drill bank and 1 opens the stats. onDrillSelected stays null unless
 * a caller wants a drill picked from the bank, and onTeamClick defaults to doing nothing.
 */
@Composable
fun DrillsMainScreen(
    activeTeamName: String,
    drillBankViewModel: DrillBankViewModel,
    statsViewModel: DrillStatsViewModel,
    initialTab: Int = 0,
    onNavigateToEditDrill: (Int) -> Unit,
    onNavigateToCreateDrill: () -> Unit,
    onDrillSelected: ((Drill) -> Unit)? = null,
    onNavigateBack: () -> Unit,
    onTeamClick: () -> Unit = {}
) {
    // remember has no key, so initialTab is read only on first composition. A later change to the
    // argument leaves the current tab as it is: starting on 1 and then passing 0 keeps stats
    // shown. Any value other than 0 or 1 shows the tab row with no content below it.
    var selectedTab by remember { mutableIntStateOf(initialTab) }

    Column(modifier = Modifier.fillMaxSize()) {
        TabRow(
            selectedTabIndex = selectedTab,
            containerColor = warmDarkText,
            contentColor = Color.White,
            indicator = { tabPositions ->
                // Only draw the indicator when a position exists for the selected tab.
                if (selectedTab < tabPositions.size) {
                    // tabIndicatorOffset moves and sizes the 6 dp bar to the selected tab's
                    // measured position, so the bar follows taps between the two tabs.
                    TabRowDefaults.SecondaryIndicator(
                        Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                        height = 6.dp,
                        color = activeTabGreen,
                    )
                }
            },
        ) {
            // Bold text marks the selected tab alongside the indicator. Tab 0 here and branch 0 of
            // the when block below must stay in step.
            Tab(
                selected = selectedTab == 0,
                onClick = { selectedTab = 0 },
                modifier = Modifier.height(56.dp),
                text = {
                    Text(
                        text = stringResource(R.string.drill_bank_title),
                        fontWeight = if (selectedTab == 0) FontWeight.Bold else FontWeight.Normal
                    )
                }
            )
            Tab(
                selected = selectedTab == 1,
                onClick = { selectedTab = 1 },
                modifier = Modifier.height(56.dp),
                text = {
                    Text(
                        text = stringResource(R.string.drill_stats_title),
                        fontWeight = if (selectedTab == 1) FontWeight.Bold else FontWeight.Normal
                    )
                }
            )
        }

        // Each branch fills the rest of the column, so only one screen is in composition at a
        // time, and the other tab's UI is dropped when switching.
        when (selectedTab) {
            0 -> {
                // Team context header above Drill Bank
                Column(modifier = Modifier.fillMaxSize()) {
                    // The whole green strip, not just the text, is the tap target for onTeamClick.
                    // Horizontal padding is zero, so the strip spans the full width.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(activeTabGreen)
                            .clickable { onTeamClick() }
                            .padding(horizontal = 0.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Shows the team name passed in by the caller, which changes only when the
                        // caller recomposes with a new activeTeamName.
                        Text(
                            text = "Viewing: $activeTeamName",
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontWeight = FontWeight.Bold
                            ),
                            color = warmDarkText
                        )
                    }
                    // The bank screen gets both drill navigation callbacks and the optional
                    // selection callback unchanged, so whether tapping a drill edits it or selects
                    // it is decided there.
                    DrillBankScreen(
                        viewModel = drillBankViewModel,
                        onNavigateToCreateDrill = onNavigateToCreateDrill,
                        onNavigateToEditDrill = onNavigateToEditDrill,
                        onDrillSelected = onDrillSelected
                    )
                }
            }
            1 -> {
                // Team context header above Drill Stats
                Column(modifier = Modifier.fillMaxSize()) {
                    // This is the same header as on the drill bank tab, so edits to one copy must
                    // be mirrored in the other to keep the tabs consistent.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(activeTabGreen)
                            .clickable { onTeamClick() }
                            .padding(horizontal = 0.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "Viewing: $activeTeamName",
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontWeight = FontWeight.Bold
                            ),
                            color = warmDarkText
                        )
                    }
                    // Besides the header, the stats screen also receives the team name directly,
                    // along with edit and back navigation.
                    DrillStatsScreen(
                        viewModel = statsViewModel,
                        activeTeamName = activeTeamName,
                        onNavigateToEditDrill = onNavigateToEditDrill,
                        onNavigateBack = onNavigateBack
                    )
                }
            }
        }
    }
}
