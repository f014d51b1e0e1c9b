/*
 * Holds immutable planning-screen state: catalog drills and coaches, drills placed in the plan,
 * and the selected plan entry; derived getters resolve that selection to its planned entry and its
 * catalog drill.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Coach
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class PlannerUiState(
    val availableDrills: List<Drill> = emptyList(),
    val availableCoaches: List<Coach> = emptyList(),
    val plannedDrills: List<PlannedDrill> = emptyList(),
    val selectedDrillTemporaryId: String? = null,
    val totalTimeMinutes: Int = 0,
    val targetTimeMinutes: Int = 60,
    val timeCounterText: String = "Total Time: 0 / 60 minutes planned",
    val coachNotes: String = "",
    val practiceDate: String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()),
    val isSaving: Boolean = false,
    val isSavedSuccess: Boolean = false
) {
    val selectedPlannedDrill: PlannedDrill?
        get() = plannedDrills.find { it.temporaryId == selectedDrillTemporaryId }
    
    /**
     * Null when nothing is selected, the id matches no planned drill, or its baseDrillId is absent
     * from availableDrills.
     */
    val selectedBaseDrill: Drill?
        get() = selectedPlannedDrill?.let { plannedDrill ->
            availableDrills.find { it.id == plannedDrill.baseDrillId }
        }
}
