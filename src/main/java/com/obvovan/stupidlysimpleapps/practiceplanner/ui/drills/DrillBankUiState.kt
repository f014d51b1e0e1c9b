/*
 * Holds the drill bank screen's immutable state: drill and category lists, search text, optional
 * selected category, favorites toggle and active team name.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory

/**
 * By default, both lists are empty, the query is blank, no category is selected and favorites-only
 * is off.
 */
data class DrillBankUiState(
    val drills: List<Drill> = emptyList(),
    val categories: List<DrillCategory> = emptyList(),
    val searchQuery: String = "",
    val selectedCategory: String? = null,
    val showFavoritesOnly: Boolean = false,
    val activeTeamName: String = "Practice Team",
)
