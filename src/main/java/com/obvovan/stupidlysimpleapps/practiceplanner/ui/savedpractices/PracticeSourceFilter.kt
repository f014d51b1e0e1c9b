/*
 * Three constants naming practice sources to filter by, with no attached behavior.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

enum class PracticeSourceFilter {
    SAVED_PLANS,
    ARCHIVED_HISTORY,
    ALL,
}
