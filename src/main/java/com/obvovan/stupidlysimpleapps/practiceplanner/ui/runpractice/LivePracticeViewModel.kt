/*
 * Loads one practice plan and its drills from the DAO into private state flows, then merges them
 * with the keep-screen-awake setting into one UI state stream. Nothing loads until
 * loadPracticePlan is called; until then the state reports loading with no plan. Each call cancels
 * the previous call's collectors, so only the latest plan id feeds the state. Loading ends when
 * the drill list arrives, whether or not the plan itself has emitted yet.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticePlanDao
import com.obvovan.stupidlysimpleapps.practiceplanner.util.SettingsManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LivePracticeViewModel(
    private val practicePlanDao: PracticePlanDao,
    private val settingsManager: SettingsManager
) : ViewModel() {

    private val _isLoading = MutableStateFlow(true)
    private val _planId = MutableStateFlow<Int?>(null)
    private val _plan = MutableStateFlow<PracticePlan?>(null)
    private val _drills = MutableStateFlow<List<PracticePlanDrill>>(emptyList())

    /**
     * Rebuilt whenever any of the four sources emits. After 5 seconds with no subscriber the
     * upstream stops, and it restarts when a subscriber returns.
     */
    val uiState: StateFlow<LivePracticeUiState> = combine(
        _isLoading, _plan, _drills, settingsManager.keepScreenAwake
    ) { isLoading, plan, drills, keepAwake ->
        // Drills without a duration count as zero minutes
        val totalTime = drills.sumOf { it.minutes ?: 0 }
        LivePracticeUiState(
            isLoading = isLoading,
            plan = plan,
            drills = drills,
            keepScreenAwake = keepAwake,
            totalTime = totalTime
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = LivePracticeUiState()
    )

    private var loadJob: Job? = null

    fun loadPracticePlan(planId: Int) {
        // A new load replaces the collectors of the previous one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The previous plan and drills are not cleared, so they stay in the state, marked as
            // loading, until the new flows emit.
            _isLoading.value = true
            _planId.value = planId

            launch {
                practicePlanDao.getPracticePlanById(planId).collect { planData ->
                    _plan.value = planData
                }
            }
            launch {
                practicePlanDao.getDrillsForPlan(planId).collect { drillList ->
                    _drills.value = drillList
                    // Set on every drill emission, so later database updates never turn loading
                    // back on.
                    _isLoading.value = false
                }
            }
        }
    }

    fun toggleKeepScreenAwake(enabled: Boolean) {
        settingsManager.setKeepScreenAwake(enabled)
    }
}
