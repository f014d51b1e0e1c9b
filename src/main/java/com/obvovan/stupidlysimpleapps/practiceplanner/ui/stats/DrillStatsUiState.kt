/*
 * Bundles every stats-screen figure and list into one immutable state, built from DrillStatItem
 * and CategoryStatItem; all defaults give an empty, not-loading state, with "N/A" as the top
 * category name.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

data class DrillStatsUiState(
    val totalPracticesCount: Int = 0,
    val drillsInBankCount: Int = 0,
    val totalDrillRunsCount: Int = 0,
    val topCategoryName: String = "N/A",
    val topCategoryRunCount: Int = 0,
    val topFrequentDrills: List<DrillStatItem> = emptyList(),
    val categoryDistribution: List<CategoryStatItem> = emptyList(),
    val drillRecencyList: List<DrillStatItem> = emptyList(),
    val isLoading: Boolean = false
)
