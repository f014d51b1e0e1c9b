/*
 * Immutable snapshot the live practice view renders; its defaults mean still loading with no plan,
 * no drills and a total time of zero.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill

data class LivePracticeUiState(
    val isLoading: Boolean = true,
    val plan: PracticePlan? = null,
    val drills: List<PracticePlanDrill> = emptyList(),
    val keepScreenAwake: Boolean = false,
    val totalTime: Int = 0
)
