/*
 * Builds the parts of the app's main shell that sit around a tab's screen: a top bar, a bottom
 * navigation bar, the padded body, the drawer's header and team card, and a preference reset. The
 * top bar, the bottom bar and the body all take the same isBarVisible flag, and two of them take
 * the time counter text, so the counter shows either in the top bar or, once the bars are hidden,
 * as a pill over the body, never in both. The drawer parts share the caller's CoroutineScope and
 * DrawerState and launch the open and close calls in that scope, so no click handler suspends. Tab
 * changes are only reported through onTabSelected, and the caller owns currentTab.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.R
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.DarkForestGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The shell's top bar: the menu button opens the drawer, the title is the current tab, and the
 * planner's time counter shows on the right when the screen passes one. Hidden with the bottom bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MainAppShellTopBar(
    isBarVisible: Boolean,
    currentTab: BottomTab,
    scope: CoroutineScope,
    drawerState: DrawerState,
    timeCounterText: String?
) {
    // With the default transitions the bar expands and fades in, then shrinks and fades out, so
    // the space it takes changes while it animates.
    AnimatedVisibility(visible = isBarVisible) {
        TopAppBar(
            title = { Text(currentTab.label, fontWeight = FontWeight.Bold) },
            navigationIcon = {
                IconButton(onClick = { scope.launch { drawerState.open() } }) {
                    Icon(Icons.Default.Menu, contentDescription = "Open menu")
                }
            },
            actions = {
                if (timeCounterText != null) {
                    // Text in the actions slot takes actionIconContentColor as its content colour,
                    // so the counter is white on the dark bar without a colour of its own. A null
                    // counter adds nothing, but an empty string still adds the 12 dp end padding.
                    Text(
                        timeCounterText,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.padding(end = 12.dp)
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = DarkForestGreen,
                titleContentColor = Color.White,
                navigationIconContentColor = Color.White,
                actionIconContentColor = Color.White
            )
        )
    }
}

/**
 * One item per tab, Home first; the item of currentTab is selected and a tap reports its tab.
 */
@Composable
internal fun MainAppShellBottomBar(
    isBarVisible: Boolean,
    currentTab: BottomTab,
    onTabSelected: (BottomTab) -> Unit
) {
    // Uses the same visibility flag as the top bar, so both bars hide and show together.
    AnimatedVisibility(visible = isBarVisible) {
        NavigationBar(containerColor = WarmBackground) {
            // The list order is the display order. A currentTab that is not in this list leaves
            // every item unselected, and a tap reports its tab even when that tab is already
            // selected.
            listOf(BottomTab.Home, BottomTab.Practice, BottomTab.Drills, BottomTab.Squad).forEach { tab ->
                NavigationBarItem(
                    selected = tab == currentTab,
                    onClick = { onTabSelected(tab) },
                    icon = { Icon(tab.icon, contentDescription = null) },
                    label = { Text(tab.label) },
                    colors = NavigationBarItemDefaults.colors(selectedIconColor = PitchGreenPrimary, selectedTextColor = PitchGreenPrimary)
                )
            }
        }
    }
}

/**
 * The screen content inside the Scaffold's padding. While the bars are scrolled away, the time
 * counter they carried stays visible over the content.
 */
@Composable
internal fun MainAppShellBody(
    isBarVisible: Boolean,
    timeCounterText: String?,
    content: @Composable () -> Unit,
    paddingValues: PaddingValues
) {
    // The Scaffold padding keeps the content and the overlay clear of the bars while they are
    // shown.
    Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
        // Drawn before the overlay, so the counter pill sits on top of the content in the Box.
        content()
        // Mirrors the top bar's condition: with the bars visible the counter is in the top bar,
        // with them hidden it is here, and a null counter shows in neither place.
        if (!isBarVisible && timeCounterText != null) {
            Surface(
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 8.dp),
                shape = RoundedCornerShape(12.dp),
                color = DarkForestGreen
            ) {
                // The white text matches the counter in the top bar, so it reads the same in both
                // places.
                Text(
                    timeCounterText,
                    color = Color.White,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }
        }
    }
}

/**
 * The drawer's header: the app name and a button that closes the drawer.
 */
@Composable
internal fun DrawerHeaderContent(scope: CoroutineScope, drawerState: DrawerState) {
    // The end padding is smaller than the start padding because the close button is the last item
    // and brings its own touch area.
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 4.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the name all the width left after the close button, which keeps the
        // button at the end of the row.
        Text(
            stringResource(R.string.app_name),
            color = Color.White,
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            modifier = Modifier.weight(1f)
        )
        // closeDrawer runs inside scope.launch, as the open call does in the top bar, so the click
        // handler returns at once.
        IconButton(onClick = { scope.launch { drawerState.closeDrawer() } }) {
            Icon(Icons.Default.Close, contentDescription = "Close menu", tint = Color.White)
        }
    }
}

/**
 * The face of the drawer's team card: the active team's name with a dropdown arrow.
 */
@Composable
internal fun TeamSelectorContent(activeTeamName: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Decorative and without a description, since the team name beside it is what gets read.
        Icon(Icons.Default.Groups, contentDescription = null, tint = PitchGreenPrimary)
        Spacer(modifier = Modifier.width(12.dp))
        // Kept to one line with an ellipsis, and weight(1f) lets a long name shrink rather than
        // push the dropdown arrow off the row.
        Text(
            activeTeamName,
            color = WarmDarkText,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
        // The arrow carries the card's only action description.
        Icon(Icons.Default.ArrowDropDown, contentDescription = "Switch team", tint = WarmDarkText)
    }
}

/**
 * Background part of the drawer's reset: the caller has already cleared the onboarding flag, so
 * onboarding wipes the data at the next launch; here the active team goes back to the default.
 */
internal fun resetAppData(context: Context, prefs: AppPreferences) {
    // Only the active team id is written here; this function touches no other preference and no
    // stored data.
    prefs.setActiveTeamId(1)
}
