package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.CoachDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticePlanDao
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PracticePlannerViewModel(
    private val drillDao: DrillDao,
    internal val practicePlanDao: PracticePlanDao,
    private val coachDao: CoachDao,
    private val appPreferences: AppPreferences
) : ViewModel() {

    // Mutable internal states for interactive user input
    internal val _plannedDrills = MutableStateFlow<List<PlannedDrill>>(emptyList())
    private val _selectedDrillTemporaryId = MutableStateFlow<String?>(null) // Defaulted to none
    private val _targetTimeMinutes = MutableStateFlow(60)
    internal val _coachNotes = MutableStateFlow("")
    /**
     * The default is today as yyyy-MM-dd, which is the same format the reload and autosave fall
     * back to.
     */
    internal val _practiceDate = MutableStateFlow(
        java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            .format(java.util.Date())
    )

    // State flags for save UI tracking
    private val _isSaving = MutableStateFlow(false)
    private val _isSavedSuccess = MutableStateFlow(false)
    // Lets one autosave at a time replace the draft's drill rows.
    private val autoSaveMutex = Mutex()

    // Reload the active team's draft plan whenever the active team changes
    init {
        viewModelScope.launch {
            appPreferences.activeTeamId.collect { teamId ->
                val activePlan = practicePlanDao.getActiveDraftPlanById(-teamId * 10).firstOrNull()
                if (activePlan != null) {
                    _coachNotes.value = activePlan.plan.coachNotes ?: ""
                    _practiceDate.value = activePlan.plan.practiceDate
                    // Fresh temporaryIds are made on each reload, so a selection id from before
                    // the reload no longer matches any entry. A missing name or length falls back
                    // to "Drill" and 10 minutes.
                    // Plan rows keep no bank id, so the bank drill is found by name as the clones do.
                    val bank = drillDao.getAllDrillsList()
                    _plannedDrills.value = activePlan.drills.map { assoc ->
                        PlannedDrill(
                            temporaryId = UUID.randomUUID().toString(),
                            baseDrillId = bank.find { it.drillName.equals(assoc.drillName, ignoreCase = true) }?.id ?: 0,
                            name = assoc.drillName ?: "Drill",
                            durationMinutes = assoc.minutes ?: 10,
                            leadCoach = assoc.leadCoach,
                            setupCoach = assoc.setupCoach,
                            customNotes = assoc.notes
                        )
                    }
                } else {
                    _plannedDrills.value = emptyList()
                    _coachNotes.value = ""
                    _practiceDate.value = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
                }
            }
        }
    }

    /**
     * The typed combine overloads take at most five flows, so form fields and planned-drill state
     * are grouped first and fed into uiState as single flows.
     */
    private val _formState = combine(
        _targetTimeMinutes,
        _coachNotes,
        _practiceDate,
        _isSaving,
        _isSavedSuccess
    ) { time, notes, date, saving, saved ->
        FormState(time, notes, date, saving, saved)
    }

    private val _plannedState = combine(
        _plannedDrills,
        _selectedDrillTemporaryId
    ) { planned, selectedId ->
        PlannedState(planned, selectedId)
    }

    // Fuse data together to provide clean, continuous screen updates to Compose
    val uiState: StateFlow<PlannerUiState> = combine(
        drillDao.getAllDrills(),
        coachDao.getAllCoaches(),
        _formState,
        _plannedState,
        appPreferences.activeTeamId
    ) { drills, coaches, form, planned, _ ->
        val computedTime = planned.plannedDrills.sumOf { it.durationMinutes }
        val counterText = "Total Time: $computedTime minutes"

        // Drills whose category is "Archived", in any case, are left out. The export looks up
        // instructions in this same filtered list.
        val filteredDrills = drills.filter { !it.category.equals("Archived", ignoreCase = true) }

        PlannerUiState(
            availableDrills = filteredDrills,
            availableCoaches = coaches,
            plannedDrills = planned.plannedDrills,
            selectedDrillTemporaryId = planned.selectedDrillTemporaryId,
            totalTimeMinutes = computedTime,
            targetTimeMinutes = form.targetTimeMinutes,
            timeCounterText = counterText,
            coachNotes = form.coachNotes,
            practiceDate = form.practiceDate,
            isSaving = form.isSaving,
            isSavedSuccess = form.isSavedSuccess
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = PlannerUiState()
    )

    // Operations executed by the Compose layout

    // Tracks which drill is selected in UI
    fun selectDrill(temporaryId: String?) {
        _selectedDrillTemporaryId.value = temporaryId
    }

    fun setTargetTimeMinutes(minutes: Int) {
        // The target is never below 1 minute, so 0 or negative input becomes 1.
        _targetTimeMinutes.value = minutes.coerceAtLeast(1)
        // AUTO SAVE: Persist changes instantly!
        autoSavePlanToDatabase()
    }

    fun updateCoachNotes(notes: String) {
        _coachNotes.value = notes
        // AUTO SAVE: Persist changes instantly!
        autoSavePlanToDatabase()
    }

    fun updatePracticeDate(date: String) {
        _practiceDate.value = date
        // AUTO SAVE: Persist changes instantly!
        autoSavePlanToDatabase()
    }

    // Bulk loads a cloned practice preset
    fun loadClonedDrills(drills: List<PlannedDrill>, coachNotes: String? = null) {
        _plannedDrills.value = drills

        // Reset the practice date to today's date
        _practiceDate.value = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())

        if (coachNotes != null) {
            _coachNotes.value = coachNotes
        } else {
            _coachNotes.value = ""
        }
        // Automatically set the target time to match the clone's total duration
        val totalMins = drills.sumOf { it.durationMinutes }
        // An empty clone, or one totalling 0 minutes, keeps the current target.
        if (totalMins > 0) {
            _targetTimeMinutes.value = totalMins
        }
        // Select the first drill automatically
        _selectedDrillTemporaryId.value = drills.firstOrNull()?.temporaryId
        // AUTO SAVE: Persist cloned structure instantly!
        autoSavePlanToDatabase()
    }

    fun appendClonedDrills(drills: List<PlannedDrill>) {
        _plannedDrills.update { currentPlan ->
            currentPlan + drills
        }
        // Recalculate total time target expansion to accommodate appended sequences
        val totalMins = _plannedDrills.value.sumOf { it.durationMinutes }
        // Appending can only raise the target, never lower it. A target of 60 with 75 planned
        // minutes becomes 75.
        if (totalMins > _targetTimeMinutes.value) {
            _targetTimeMinutes.value = totalMins
        }
        // AUTO SAVE: Persist appended sequence instantly!
        autoSavePlanToDatabase()
    }

    private fun autoSavePlanToDatabase() {
        viewModelScope.launch {
            try {
                // This is local time formatted as "yyyy-MM-dd HH:mm:ss" text, not a millisecond
                // count.
                val updatedAtText = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date())
                // A blank date is saved as today in yyyy-MM-dd, but the in-memory date stays
                // blank.
                val date = _practiceDate.value.ifBlank {
                    java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
                }

                // Each team keeps its draft plan under the id -teamId * 10, below every id SQLite
                // generates, so a draft never replaces a saved plan.
                val currentTeamId = appPreferences.activeTeamId.value
                // Same id rule as the init reload: team 3 writes plan -30. If only one side
                // changes, drafts stop reloading after a team switch.
                val isolatedPlanId = -currentTeamId * 10

                val planEntity = PracticePlan(
                    id = isolatedPlanId,
                    practiceDate = date,
                    coachNotes = _coachNotes.value.takeIf { it.isNotBlank() },
                    updatedBy = "Coach",
                    updatedAt = updatedAtText,
                    isDraft = true,
                    teamId = currentTeamId
                )

                val resultId = practicePlanDao.insertPracticePlan(planEntity).toInt()
                // A non-positive row id from the insert falls back to the draft id, so the drill
                // rows still attach to this team's draft.
                val actualId = if (resultId > 0) resultId else isolatedPlanId

                val assocList = _plannedDrills.value.mapIndexed { index, plannedDrill ->
                    PracticePlanDrill(
                        id = 0,
                        planId = actualId,
                        drillOrder = index,
                        minutes = plannedDrill.durationMinutes,
                        drillName = plannedDrill.name,
                        leadCoach = plannedDrill.leadCoach,
                        setupCoach = plannedDrill.setupCoach,
                        notes = plannedDrill.customNotes
                    )
                }

                // Deleting before inserting replaces the whole drill list on every autosave.
                // drillOrder comes from the current list position, so the saved order always
                // matches the screen. The lock keeps another autosave's delete and insert from
                // running between these two, which would leave both lists in the draft.
                autoSaveMutex.withLock {
                    practicePlanDao.deleteDrillsForPlan(actualId)
                    practicePlanDao.insertPracticePlanDrills(assocList)
                }

            } catch (e: Exception) {
                // Autosave failures are only printed. The in-memory plan stays as edited, and the
                // next edit writes it again.
                e.printStackTrace()
            }
        }
    }

    // Add a drill from the master database to the active session
    fun addDrillToPlan(drill: Drill) {
        // Parse standard defaultDuration safely to an integer limit, fall back to 10 minutes
        val parsedDuration = drill.defaultDuration?.toIntOrNull() ?: 10

        val newlyPlannedDrill = PlannedDrill(
            baseDrillId = drill.id,
            name = drill.drillName,
            durationMinutes = parsedDuration
        )

        // Instantly update our reactive state block
        _plannedDrills.update { currentDrills ->
            currentDrills + newlyPlannedDrill
        }

        // Focus the newly added drill container automatically for the coach
        _selectedDrillTemporaryId.value = newlyPlannedDrill.temporaryId

        autoSavePlanToDatabase()
    }

    // Updates a specific drill's time block length dynamically
    fun updateDrillDuration(temporaryId: String, newDurationMinutes: Int) {
        // Durations are never below 1 minute, which keeps the total time positive for any
        // non-empty plan.
        val sanitizedMinutes = newDurationMinutes.coerceAtLeast(1)
        _plannedDrills.update { currentList ->
            currentList.map { drill ->
                if (drill.temporaryId == temporaryId) {
                    drill.copy(durationMinutes = sanitizedMinutes)
                } else {
                    drill
                }
            }
        }

        autoSavePlanToDatabase()
    }

    fun updateDrillDetails(
        temporaryId: String,
        leadCoach: String?,
        setupCoach: String?,
        notes: String?
    ) {
        _plannedDrills.update { currentList ->
            currentList.map { drill ->
                if (drill.temporaryId == temporaryId) {
                    drill.copy(
                        leadCoach = leadCoach,
                        setupCoach = setupCoach,
                        customNotes = notes
                    )
                } else {
                    drill
                }
            }
        }

        autoSavePlanToDatabase()
    }

    // Pulls a specific drill out of the session layout array
    fun removeDrillFromPlan(temporaryId: String) {
        _plannedDrills.update { currentDrills ->
            currentDrills.filter { it.temporaryId != temporaryId }
        }

        // Clean up selection state if the user deleted the currently active drill
        if (_selectedDrillTemporaryId.value == temporaryId) {
            // Selection moves to the first remaining drill, or to null when the list is now empty.
            _selectedDrillTemporaryId.value = _plannedDrills.value.firstOrNull()?.temporaryId
        }

        autoSavePlanToDatabase()
    }

    // Wipes the drills and coach notes from the current practice layout
    fun clearAllPlannedDrills() {
        // The date and target time are kept. The autosave then deletes all drill rows of the
        // draft.
        _plannedDrills.value = emptyList()
        _selectedDrillTemporaryId.value = null
        _coachNotes.value = ""

        autoSavePlanToDatabase()
    }

    // Text Formatting Engines for Exporting & Sharing

    fun generateFullPracticeText(): String {
        val currentState = uiState.value
        val builder = StringBuilder()

        builder.appendLine("⚽ PRACTICE PLAN - ${currentState.practiceDate}")
        if (currentState.coachNotes.isNotBlank()) {
            builder.appendLine("Coach Notes: ${currentState.coachNotes}")
        }
        builder.appendLine(currentState.timeCounterText) // This is your "Total Time: X minutes"
        builder.appendLine("========================================\n")

        currentState.plannedDrills.forEachIndexed { index, drill ->
            // Core Drill Metrics
            builder.appendLine("${index + 1}. ${drill.name} (${drill.durationMinutes} mins)")

            // Personalized Assignment Headers
            if (!drill.leadCoach.isNullOrBlank() || !drill.setupCoach.isNullOrBlank()) {
                // This line appears when either coach is set. A coach not set prints as blank.
                builder.appendLine("   Lead: ${drill.leadCoach.orEmpty()} | Setup: ${drill.setupCoach.orEmpty()}")
            }

            // List user's custom per-drill session notes
            if (!drill.customNotes.isNullOrBlank()) {
                builder.appendLine("   Notes: ${drill.customNotes}")
            }

            // Pull help notes from the corresponding master drill frame (if available)
            val masterDrill = currentState.availableDrills.find { it.id == drill.baseDrillId }
                ?: currentState.availableDrills.find { it.drillName.equals(drill.name, ignoreCase = true) }
            if (!masterDrill?.description.isNullOrBlank()) {
                builder.appendLine("   Instructions: ${masterDrill?.description}")
            }
            builder.appendLine("") // Formatting spacing line breaker
        }

        builder.append("Generated with Practice Planner App")
        return builder.toString()
    }

    fun generatePracticeSummaryText(): String {
        val currentState = uiState.value
        return buildString {
            appendLine("⚽ Practice Plan Summary (${currentState.practiceDate})")
            appendLine("${currentState.plannedDrills.size} Drills Planned | ${currentState.totalTimeMinutes} Minutes Total")
            if (currentState.coachNotes.isNotBlank()) {
                appendLine("Notes: ${currentState.coachNotes}")
            }
            append("Generated with Practice Planner App")
        }
    }

    fun moveDrill(fromIndex: Int, toIndex: Int) {
        _plannedDrills.update { list ->
            if (fromIndex !in list.indices || toIndex !in list.indices) return@update list

            val mutableList = list.toMutableList()
            val item = mutableList.removeAt(fromIndex)
            // The insert index applies to the shortened list, so moving 0 to 2 in [A,B,C] gives
            // [B,C,A].
            mutableList.add(toIndex, item)
            mutableList
        }

        autoSavePlanToDatabase()
    }

    // Saves the plan as a new entry and hands its Int ID to onSaved
    fun savePracticePlan(
        updatedBy: String = "Coach",
        onSaved: (Int) -> Unit = {}
    ) {
        viewModelScope.launch {
            val currentDrills = _plannedDrills.value
            // An empty plan is never saved, and onSaved is not called.
            if (currentDrills.isEmpty()) return@launch

            _isSaving.value = true
            try {
                // Build primary Practice Plan entity envelope matching layout fields
                val plan = PracticePlan(
                    practiceDate = _practiceDate.value,
                    coachNotes = _coachNotes.value.ifBlank { null },
                    updatedBy = updatedBy,
                    updatedAt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date()),
                    teamId = appPreferences.activeTeamId.value
                )

                // Insert Practice Plan to get its auto-generated SQLite ID
                val newPlanId = practicePlanDao.insertPracticePlan(plan).toInt()

                // Design Join-Entity lines mapping individual sequence settings
                val joinLines = currentDrills.mapIndexed { index, drill ->
                    PracticePlanDrill(
                        planId = newPlanId,
                        drillOrder = index,
                        minutes = drill.durationMinutes,
                        drillName = drill.name,
                        leadCoach = drill.leadCoach,
                        setupCoach = drill.setupCoach,
                        notes = drill.customNotes
                    )
                }

                // Persist sequences in a single core background insertion hook
                practicePlanDao.insertPracticePlanDrills(joinLines)

                _isSaving.value = false
                _isSavedSuccess.value = true

                // Pipe the valid ID safely out to the navigational UI layer
                onSaved(newPlanId)
            } catch (e: Exception) {
                // On failure both flags are cleared, the exception is not rethrown, and onSaved is
                // not called.
                _isSaving.value = false
                _isSavedSuccess.value = false
            }
        }
    }
}
