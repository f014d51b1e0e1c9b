/*
 * Wraps a screen in a modal navigation drawer and a Scaffold whose top and bottom bars hide while
 * content scrolls down. A single isBarVisible flag is set by a nested-scroll listener and reset on
 * tab change. The top bar, bottom bar and body helpers all read that flag, so they stay in step.
 * The drawer state and coroutine scope are shared with the drawer content and top bar helpers, and
 * all navigation callbacks are only forwarded.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground as warmBackground

/**
 * Every callback defaults to a no-op, so callers pass only the actions they handle; content is
 * rendered through MainAppShellBody inside the Scaffold.
 */
@Composable
fun MainAppShell(
    currentTab: BottomTab,
    timeCounterText: String? = null,
    activeTeamName: String = "Practice Team",
    allTeams: List<Team> = emptyList(),
    onTeamSelected: (Int) -> Unit = {},
    onTabSelected: (BottomTab) -> Unit = {},
    onNavigateHome: () -> Unit = {},
    onNavigateSavedPractices: () -> Unit = {},
    onNavigateSquadTeams: () -> Unit = {},
    onNavigateSquadTab: () -> Unit = {},
    onNavigateCoaches: () -> Unit = {},
    onNavigateManageCategories: () -> Unit = {},
    onNavigateToDataAdmin: () -> Unit = {},
    onCreateTeam: () -> Unit = {},
    onNavigateToSettings: () -> Unit = {},
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Starts true so the bars show on first display, and remember keeps the value across
    // recompositions.
    var isBarVisible by remember { mutableStateOf(true) }

    // Keyed on currentTab, so switching tabs shows the bars again even if scrolling hid them on
    // the previous tab.
    LaunchedEffect(currentTab) { isBarVisible = true }

    // Hides the bars while scrolling down and shows them again when scrolling up; on Home they always stay visible.
    val nestedScrollConnection = remember(currentTab) {
        // Rebuilt when currentTab changes because the object captures currentTab and would
        // otherwise keep testing the tab it was created with.
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (currentTab == BottomTab.Home) { isBarVisible = true; return Offset.Zero }
                // Deltas between -35 and 35 leave the flag as it is, so a delta of -10 changes
                // nothing while -40 hides the bars.
                if (available.y < -35f) isBarVisible = false
                else if (available.y > 35f) isBarVisible = true
                // Returning Offset.Zero consumes none of the scroll, so the child still scrolls by
                // the full amount.
                return Offset.Zero
            }
        }
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(
                drawerContainerColor = warmBackground
            ) {
                // The arguments are positional, so their order must match the
                // MainAppShellDrawerContent constructor.
                with(MainAppShellDrawerContent(currentTab, context, scope, drawerState, activeTeamName, allTeams, onTeamSelected, onCreateTeam, onNavigateHome, onNavigateSavedPractices, onNavigateSquadTeams, onNavigateSquadTab, onNavigateCoaches, onNavigateManageCategories, onNavigateToDataAdmin)) { DrawerContent() }
            }
        }
    ) {
        // Opt out of Scaffold's automatic safe-drawing inset handling.
        Scaffold(
            modifier = Modifier.nestedScroll(nestedScrollConnection),
            topBar = { MainAppShellTopBar(isBarVisible, currentTab, scope, drawerState, timeCounterText) },
            bottomBar = { MainAppShellBottomBar(isBarVisible, currentTab, onTabSelected) },
            contentWindowInsets = WindowInsets(0),
            containerColor = warmBackground
        ) { paddingValues -> MainAppShellBody(isBarVisible, timeCounterText, content, paddingValues) }
    }
}
