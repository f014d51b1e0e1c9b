/*
 * Defines a closed set of bottom navigation tabs, each a singleton holding its route, label and
 * icon.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Being sealed, a when over BottomTab can cover these four objects without an else branch, and
 * since every route differs, a route string identifies one tab.
 */
sealed class BottomTab(
    val route: String,
    val label: String,
    val icon: ImageVector
) {
    /**
     * Only this icon comes from the auto-mirrored set, which flips in right-to-left layouts.
     */
    object Practice : BottomTab(
        route = "practice_tab",
        label = "Practice",
        icon = Icons.AutoMirrored.Filled.Assignment
    )
    
    object Drills : BottomTab(
        route = "drills_tab",
        label = "Drills",
        icon = Icons.Default.FitnessCenter
    )
    
    object Squad : BottomTab(
        route = "squad_tab",
        label = "Squad",
        icon = Icons.Default.Groups
    )
    
    object Home : BottomTab(
        route = "home_tab",
        label = "Home",
        icon = Icons.Default.Home
    )
}
