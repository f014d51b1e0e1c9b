/*
 * Three status choices for filtering the roster: active, inactive, or all.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

enum class RosterStatusFilter {
    ACTIVE_ONLY,
    INACTIVE_ONLY,
    ALL
}
