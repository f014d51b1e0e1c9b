/*
 * Immutable snapshot of player, team and drill counts, defaulting to zero, with an optional status
 * message.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin

data class DataAdminUiState(
    val totalPlayers: Int = 0,
    val totalTeams: Int = 0,
    val totalDrills: Int = 0,
    val activeTeamName: String = "Practice Team",
    val statusMessage: String? = null
)
