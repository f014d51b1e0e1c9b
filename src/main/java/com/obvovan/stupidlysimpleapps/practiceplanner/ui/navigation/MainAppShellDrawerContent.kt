/*
 * Builds the navigation drawer's body as one Compose column. From top to bottom it shows a header,
 * an active-team card that opens a team dropdown, the primary and admin navigation items, a reset
 * toggle and a version footer. The class only holds the values and callbacks passed in, and the
 * composable reads them on each recomposition. Every navigation item closes the drawer in a
 * coroutine on `scope` and calls its callback at once, without waiting for the close animation.
 * The reset toggle writes a preference and hands the data reset to a background coroutine on that
 * same scope.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import android.content.Context
import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.DarkForestGreen as darkForestGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds everything the drawer needs; it keeps no mutable state of its own, so the dropdown,
 * card-width and toggle state all live in `remember` slots inside `DrawerContent`.
 */
internal class MainAppShellDrawerContent(
    private val currentTab: BottomTab,
    private val context: Context,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val activeTeamName: String,
    private val allTeams: List<Team>,
    private val onTeamSelected: (Int) -> Unit,
    private val onNavigateToCreateTeam: () -> Unit,
    private val onNavigateHome: () -> Unit,
    private val onNavigateToArchived: () -> Unit,
    private val onNavigateToTeams: () -> Unit,
    private val onNavigateToPlayers: () -> Unit,
    private val onNavigateToCoaches: () -> Unit,
    private val onNavigateToCategories: () -> Unit,
    private val onNavigateToDataAdmin: () -> Unit
) {
    /**
     * A member extension on `ColumnScope`, so a caller must have both this instance and a column
     * receiver in scope, e.g. `with(shellDrawerContent) { DrawerContent() }` inside a drawer
     * sheet.
     */
    @Composable
    fun ColumnScope.DrawerContent() {
        // The 20.dp padding here sets the inset that the header, the team card and the footer all
        // share, so the team card spans the drawer minus 40.dp of padding.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // STYLED APP HEADER
            Surface(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp),
                shape = RoundedCornerShape(16.dp),
                color = darkForestGreen
            ) {
                // The header gets the same scope and drawer state as the items below, so it works
                // against the same drawer instance.
                DrawerHeaderContent(scope, drawerState)
            }
            // TEAM SELECTOR LABEL
            Text(
                text = "Active Team",
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
                color = warmDarkText,
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 8.dp)
            )
            // TEAM SELECTOR CARD (Edge-to-Edge based on drawer padding)
            val teamDropdownState = remember { mutableStateOf(false) }
            // Delegating to the same `MutableState` object that is handed to `TeamDropdownContent`
            // lets this card open the menu and the dropdown items close it through one shared
            // value.
            var teamDropdownExpanded by teamDropdownState
            // Starts at 0.dp and is only filled in after the card's first layout. The menu can
            // only open from a click on the laid-out card, so by then it already has a real width.
            var teamCardWidthDp by remember { mutableStateOf(0.dp) }
            // Captured here because `LocalDensity.current` can only be read during composition,
            // not inside the `onGloballyPositioned` callback that needs it.
            val density = LocalDensity.current
            // TopStart alignment keeps the card at the Box's top-left, and the dropdown, declared
            // after it, anchors to this Box.
            Box(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp), contentAlignment = Alignment.TopStart) {
                // The card reports its pixel width on every layout and converts it to dp. For
                // example, 840 px at density 2.625 gives 320.dp, which the menu then uses as its
                // width.
                Surface(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .onGloballyPositioned { coordinates ->
                                teamCardWidthDp = with(density) { coordinates.size.width.toDp() }
                            }.clickable { teamDropdownExpanded = true },
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    // Shows only the active team's name; the team list itself lives in the
                    // dropdown.
                    TeamSelectorContent(activeTeamName)
                }
                // Setting the width from the measured card makes the menu line up edge-to-edge
                // with the card above it.
                DropdownMenu(
                    expanded = teamDropdownExpanded,
                    onDismissRequest = { teamDropdownExpanded = false },
                    modifier = Modifier.width(teamCardWidthDp),
                    containerColor = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    // The shared state lets each item collapse the menu after it handles a
                    // selection.
                    with(TeamDropdownContent(
                        allTeams,
                        activeTeamName,
                        onTeamSelected,
                        scope,
                        teamDropdownState,
                        drawerState,
                        onNavigateToCreateTeam
                    )) { Content() }
                }
            }
            // PRIMARY NAVIGATION
            NavigationDrawerItem(
                label = { Text("Home") },
                selected = currentTab == BottomTab.Home,
                onClick = {
                    scope.launch { drawerState.close() }
                    onNavigateHome()
                },
                icon = { Icon(PhosphorIcons.House, contentDescription = null) },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
            // Only the Home item reads `currentTab`; this item and all the admin items are
            // hard-wired as unselected. `drawerState.close()` is launched and not awaited, so the
            // navigation callback runs while the drawer is still animating shut.
            NavigationDrawerItem(
                label = { Text("Archived Plans") },
                selected = false,
                onClick = {
                    scope.launch { drawerState.close() }
                    onNavigateToArchived()
                },
                icon = { Icon(PhosphorIcons.Archive, contentDescription = null) },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
            // Separates primary navigation from the administration group.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 12.dp)
            )
            // ADMIN SECTION
            Text(
                text = "Administration",
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
                color = warmDarkText,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 0.dp, bottom = 8.dp)
            )
            // Follows the same close-then-navigate pattern as the primary items.
            NavigationDrawerItem(
                label = { Text("Manage Teams") },
                selected = false,
                onClick = {
                    scope.launch { drawerState.close() }
                    onNavigateToTeams()
                },
                icon = { Icon(PhosphorIcons.UserGear, contentDescription = null) },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
            // Same pattern; only the callback and icon differ.
            NavigationDrawerItem(
                label = { Text("Manage Players") },
                selected = false,
                onClick = {
                    scope.launch { drawerState.close() }
                    onNavigateToPlayers()
                },
                icon = { Icon(PhosphorIcons.UsersThree, contentDescription = null) },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
            // Same pattern for coaches.
            NavigationDrawerItem(
                label = { Text("Manage Coaches") },
                selected = false,
                onClick = {
                    scope.launch { drawerState.close() }
                    onNavigateToCoaches()
                },
                icon = { Icon(PhosphorIcons.UsersFour, contentDescription = null) },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
            // Same pattern for categories.
            NavigationDrawerItem(
                label = { Text("Edit Categories") },
                selected = false,
                onClick = {
                    scope.launch { drawerState.close() }
                    onNavigateToCategories()
                },
                icon = { Icon(PhosphorIcons.Tag, contentDescription = null) },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )
            // Last admin item; like the others, it depends on the caller's callback to perform the
            // navigation.
            NavigationDrawerItem(
                label = { Text("Data Admin") },
                selected = false,
                onClick = {
                    scope.launch { drawerState.close() }
                    onNavigateToDataAdmin()
                },
                icon = { Icon(PhosphorIcons.Database, contentDescription = null) },
                modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
            )

            // The weight applies within the inner Column and takes up its leftover height, pushing
            // the reset row and footer to the bottom when that height is bounded.
            Spacer(modifier = Modifier.weight(1f))
            // RESET APP TOGGLE
            var resetToggled by remember { mutableStateOf(false) }
            // Label on the left and switch on the right, kept apart by SpaceBetween.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Reset App Next Launch",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.error
                )
                // The toggle state is kept only in `remember`, so it starts unchecked each time
                // this content enters composition. Switching it off only clears the local flag; it
                // does not undo the preference write or the launched reset.
                Switch(
                    checked = resetToggled,
                    onCheckedChange = { checked ->
                        resetToggled = checked
                        if (checked) {
                            // Fetched only when the switch turns on, so simply opening the drawer
                            // never touches preferences.
                            val prefs = AppPreferences.getInstance(context)
                            // Set synchronously on the calling thread, before the background reset
                            // starts, so the flag is already cleared even if the reset coroutine
                            // fails or the scope is cancelled.
                            prefs.hasCompletedOnboarding = false
                            // Runs on the IO dispatcher because resetting app data is blocking
                            // work. It uses the shared `scope`, so its lifetime follows that
                            // scope, not this composable.
                            scope.launch(Dispatchers.IO) { resetAppData(context, prefs) }
                        }
                    }
                )
            }

            // VERSION FOOTER
            val versionFooter =
                try {
                    // `getPackageInfo` throws when the package is not found; the catch below then
                    // shows the fixed fallback text. A null `versionName` falls back to "2.0" in
                    // the string template instead.
                    val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    val versionCode =
                        if (Build.VERSION.SDK_INT >= 28) {
                            // API 28 added `longVersionCode`, which combines the major version and
                            // the version code into one Long.
                            pInfo.longVersionCode
                        } else {
                            // On older APIs, the deprecated Int code is widened to Long so both
                            // branches yield the same type.
                            @Suppress("DEPRECATION")
                            pInfo.versionCode.toLong()
                        }
                    "Version ${pInfo.versionName ?: "2.0"} ($versionCode)"
                } catch (e: Exception) {
                    "Version 2.0 (23)"
                }
            // Centred and drawn at half alpha, so the footer reads as secondary to the navigation
            // above it.
            Text(
                text = versionFooter,
                style = MaterialTheme.typography.labelSmall,
                color = warmDarkText.copy(alpha = 0.5f),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}
