/*
 * Holds roster filter choices, which default to active players with no position or birth-year
 * limit.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

data class RosterFilterState(
    val status: RosterStatusFilter = RosterStatusFilter.ACTIVE_ONLY,
    val selectedPosition: String? = null,
    val selectedBirthYear: Int? = null
)
