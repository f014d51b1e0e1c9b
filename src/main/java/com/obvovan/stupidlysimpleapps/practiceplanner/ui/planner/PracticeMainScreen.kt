/*
 * Hosts a two-tab practice screen. A tab row switches a remembered index between the planner and
 * the live-practice view, and a full-width header strip shows the team being viewed. The body
 * composes only the screen for the current index. Both view models and all navigation callbacks
 * come from the caller and are passed straight down, so the tab index is the only state this
 * composable keeps.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.LivePracticeScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.LivePracticeViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.ActiveTabGreen as activeTabGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

@Composable
fun PracticeMainScreen(
    plannerViewModel: PracticePlannerViewModel,
    viewedTeamName: String = "Practice Team",
    liveViewModel: LivePracticeViewModel,
    initialTab: Int = 0,
    onNavigateToLivePractice: (planId: Int) -> Unit,
    onNavigateToCreateDrill: () -> Unit,
    onNavigateToEditDrill: (Int) -> Unit,
    onOpenLoadHistory: () -> Unit,
    onOpenLoadFavorites: () -> Unit,
    onNavigateBack: () -> Unit,
    onHeaderClick: () -> Unit = {},
) {
    // Held with remember and no key, so initialTab only seeds the first composition; if the caller
    // later passes a different initialTab, the selection does not move.
    var selectedTabIndex by remember { mutableIntStateOf(initialTab) }

    Column(modifier = Modifier.fillMaxSize()) {
        TabRow(
            selectedTabIndex = selectedTabIndex,
            containerColor = warmDarkText,
            contentColor = Color.White,
            indicator = { tabPositions ->
                if (selectedTabIndex < tabPositions.size) {
                    // Drawn only when the index names an existing tab. With two tabs, an
                    // initialTab of 2 skips the indicator, and the when below matches no branch,
                    // so no tab is selected and no body is shown until a tab is tapped.
                    TabRowDefaults.SecondaryIndicator(
                        modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]) },
                        height = 6.dp,
                        color = activeTabGreen
                    )
                }
            }
        ) {
            // The indicator uses these tabs' positions in declaration order, so TAB_PRACTICE and
            // TAB_LIVE_PRACTICE must equal the order of these two calls.
            Tab(
                selected = selectedTabIndex == TAB_PRACTICE,
                onClick = { selectedTabIndex = TAB_PRACTICE },
                modifier = Modifier.height(56.dp),
                text = { Text("Practice", style = MaterialTheme.typography.titleMedium) }
            )
            Tab(
                selected = selectedTabIndex == TAB_LIVE_PRACTICE,
                onClick = { selectedTabIndex = TAB_LIVE_PRACTICE },
                modifier = Modifier.height(56.dp),
                text = { Text("Live Practice", style = MaterialTheme.typography.titleMedium) }
            )
        }

        // The whole tinted strip is the click target for onHeaderClick, which does nothing by
        // default.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(activeTabGreen)
                .clickable(onClick = onHeaderClick)
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "Viewing: $viewedTeamName",
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
                color = warmDarkText
            )
        }

        // Only the selected branch stays in composition, so switching tabs drops any remembered
        // state inside the other screen. Data the screens keep in the view models survives,
        // because the caller owns those view models.
        when (selectedTabIndex) {
            TAB_PRACTICE -> {
                PracticePlannerScreen(
                    viewModel = plannerViewModel,
                    onNavigateToLivePractice = onNavigateToLivePractice,
                    onNavigateToCreateDrill = onNavigateToCreateDrill,
                    onNavigateToEditDrill = onNavigateToEditDrill,
                    onOpenLoadHistory = onOpenLoadHistory,
                    onOpenLoadFavorites = onOpenLoadFavorites,
                    onNavigateBack = onNavigateBack
                )
            }
            TAB_LIVE_PRACTICE -> {
                // Receives the planner view model as well as its own, and always starts at phase 0
                // when opened from this tab. The planner screen instead reaches live practice
                // through onNavigateToLivePractice with a plan id.
                LivePracticeScreen(
                    viewModel = liveViewModel,
                    plannerViewModel = plannerViewModel,
                    startPhaseIndex = 0,
                    onNavigateBack = onNavigateBack
                )
            }
        }
    }
}

/**
 * These values are the zero-based positions of the two Tab calls above, and they are the values a
 * caller's initialTab selects by.
 */
private const val TAB_PRACTICE = 0
private const val TAB_LIVE_PRACTICE = 1
