/*
 * Derives drill usage statistics for the team currently selected in preferences. Each time the
 * active team id changes, flatMapLatest drops the previous pipeline and combines four sources: the
 * drill library, that team's active plans, its archived practices, and a refresh counter. Every
 * emission from any of these rebuilds the whole DrillStatsUiState from scratch. stateIn starts
 * with a loading state and shares the result in viewModelScope, while refreshStats only bumps the
 * counter to force a rebuild.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticeArchiveDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticePlanDao
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

class DrillStatsViewModel(
    private val drillDao: DrillDao,
    private val practicePlanDao: PracticePlanDao,
    private val practiceArchiveDao: PracticeArchiveDao,
    private val appPreferences: AppPreferences
) : ViewModel() {

    /**
     * Its value is ignored by the combine lambda; it exists only so that changing it makes combine
     * emit again.
     */
    private val _refreshTrigger = MutableStateFlow(0)

    @OptIn(ExperimentalCoroutinesApi::class)
    val uiState: StateFlow<DrillStatsUiState> = appPreferences.activeTeamId.flatMapLatest { teamId ->
        combine(
            drillDao.getAllDrills(),
            practicePlanDao.getPracticePlansWithDrillsForTeam(teamId),
            practiceArchiveDao.getArchivedPracticesWithDrillsForTeam(teamId),
            _refreshTrigger
        ) { availableDrills, plans, archivedPractices, _ ->

            val totalPracticesCount = plans.size + archivedPractices.size
            val uniqueDrillsInLibraryCount = availableDrills.size

            // Keyed by drill name, not id. Runs of names missing from the library still add to the
            // total, but they get no stat item.
            val localDrillRunCounts = mutableMapOf<String?, Int>()
            val localDrillLastUsedDates = mutableMapOf<String?, String>() // Store as String
            val localCategoryCounts = mutableMapOf<String, Int>()
            var localTotalDrillRuns = 0

            // 1. Process active plans
            for (planWithDrills in plans) {
                val practiceDateStr = planWithDrills.plan.practiceDate
                planWithDrills.drills.forEach { practiceDrill ->
                    practiceDrill.drillName?.let { name ->
                        localTotalDrillRuns++
                        localDrillRunCounts[name] = (localDrillRunCounts[name] ?: 0) + 1
                        val currentLast = localDrillLastUsedDates[name]
                        // The later date is chosen by String comparison, not by parsing, so
                        // recency follows the lexical order of the stored text.
                        if (currentLast == null || practiceDateStr > currentLast) {
                            localDrillLastUsedDates[name] = practiceDateStr
                        }
                    }
                }
            }

            // 2. Process archived plans
            for (archivedPractice in archivedPractices) {
                val practiceDateStr = archivedPractice.practice.practiceDate
                archivedPractice.drills.forEach { practiceDrillArchive ->
                    practiceDrillArchive.drillName?.let { name ->
                        localTotalDrillRuns++
                        localDrillRunCounts[name] = (localDrillRunCounts[name] ?: 0) + 1
                        val currentLast = localDrillLastUsedDates[name]
                        // Same rule as for active plans, so one name's last-used date is the
                        // latest across both sources.
                        if (currentLast == null || practiceDateStr > currentLast) {
                            localDrillLastUsedDates[name] = practiceDateStr
                        }
                    }
                }
            }

            // 3. Map available drills
            val allDrillStatItems = availableDrills.map { drill ->
                val runCount = localDrillRunCounts[drill.drillName] ?: 0
                val lastUsed = localDrillLastUsedDates[drill.drillName]
                val categoryName = drill.category ?: "Uncategorized"
                
                // Only library drills feed category totals, and a category whose drills never ran
                // still gets an entry with 0. Drills with a null category are grouped as
                // "Uncategorized".
                localCategoryCounts[categoryName] = (localCategoryCounts[categoryName] ?: 0) + runCount

                DrillStatItem(
                    drillId = drill.id,
                    drillName = drill.drillName,
                    category = drill.category,
                    defaultDuration = drill.defaultDuration,
                    imagePath = drill.imagePath,
                    runCount = runCount,
                    lastUsedDate = lastUsed
                )
            }

            // Keeps up to 8 drills with at least one run, highest first. The sort is stable, so
            // tied counts keep library order.
            val mostPopularDrills = allDrillStatItems.filter { it.runCount > 0 }.sortedByDescending { it.runCount }.take(8)

            val detailedCategoryStats = localCategoryCounts.map { (categoryName, runCount) ->
                val percentage = if (localTotalDrillRuns > 0) (runCount.toFloat() / localTotalDrillRuns) * 100f else 0f
                CategoryStatItem(categoryName, runCount, percentage)
            }.sortedByDescending { it.runCount }

            val topCategory = if (localTotalDrillRuns > 0) {
                // The list is sorted descending, so the first entry with runs is the most-run
                // category. With no runs this is null, and the UI gets "N/A" and 0.
                detailedCategoryStats.find { it.runCount > 0 }
            } else null

            // false sorts before true, so never-run drills come first, then run drills from oldest
            // to newest date, with ties broken by name.
            val fullRunHistory = allDrillStatItems.sortedWith(
                compareBy<DrillStatItem> { it.lastUsedDate != null }
                    .thenBy { it.lastUsedDate }
                    .thenBy { it.drillName }
            )

            DrillStatsUiState(
                totalPracticesCount = totalPracticesCount,
                drillsInBankCount = uniqueDrillsInLibraryCount,
                totalDrillRunsCount = localTotalDrillRuns,
                topCategoryName = topCategory?.categoryName ?: "N/A",
                topCategoryRunCount = topCategory?.runCount ?: 0,
                topFrequentDrills = mostPopularDrills,
                categoryDistribution = detailedCategoryStats,
                drillRecencyList = fullRunHistory,
                isLoading = false
            )
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = DrillStatsUiState(isLoading = true)
    )

    fun refreshStats() {
        // Each increment produces a new value, and a StateFlow emits only when its value changes.
        _refreshTrigger.value++
    }
}
