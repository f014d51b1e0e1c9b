/*
 * Backs the saved-practices screen: it exposes the drill catalogue, plus the active team's created
 * plans and archived practices, as StateFlows, and offers actions that act on a selected entry.
 * The save and convert actions copy an entry into a new PracticePlan row, then insert its drills
 * under the row id returned by that insert. The clone actions write nothing; they rebuild a
 * PlannedDrill list and pass it, with chosen notes, to the planner's loadClonedDrills. Each action
 * runs in viewModelScope and calls its callback only after its DAO calls finish, so callers must
 * not expect the work to be done when the method returns.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticeArchiveDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticePlanDao
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannedDrill
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The team-filtered flows follow appPreferences.activeTeamId; when no preferences are supplied
 * they are fixed to team 1.
 */
class SavedPracticesViewModel(
    private val practicePlanDao: PracticePlanDao,
    private val practiceArchiveDao: PracticeArchiveDao,
    private val drillDao: DrillDao,
    private val appPreferences: AppPreferences? = null
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the query alive for five seconds after the last collector
     * leaves, so a brief unsubscribe does not restart it; readers see an empty list until the
     * first emission.
     */
    val availableDrills: StateFlow<List<com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill>> =
        drillDao.getAllDrills().stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * flatMapLatest cancels the previous team's query whenever the active team id changes, so the
     * list never mixes rows from two teams; the MutableStateFlow(1) fallback never changes, so
     * without preferences only team 1 is queried.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val createdPlans: StateFlow<List<com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills>> =
        (appPreferences?.activeTeamId ?: kotlinx.coroutines.flow.MutableStateFlow(1))
            .flatMapLatest { teamId ->
                practicePlanDao.getPracticePlansWithDrillsForTeam(teamId)
            }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * Same team switching as createdPlans, applied to the archive query.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val archivedPractices: StateFlow<List<com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills>> =
        (appPreferences?.activeTeamId ?: kotlinx.coroutines.flow.MutableStateFlow(1))
            .flatMapLatest { teamId ->
                practiceArchiveDao.getArchivedPracticesWithDrillsForTeam(teamId)
            }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    // Save archived practice as a template
    fun saveArchivedPlanAsTemplate(
        archivedWithDrills: com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills,
        title: String,
        onSaved: () -> Unit
    ) {
        viewModelScope.launch {
            // A new formatter is made on each call, so no formatter instance is shared between
            // coroutines; the HH pattern gives a 24-hour timestamp in the device's default locale.
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
            // The archiver's name, or "Coach" when it is null, goes into both coachNotes and
            // updatedBy, since the archive offers no other notes here.
            val plan = PracticePlan(
                id = 0,
                practiceDate = archivedWithDrills.practice.practiceDate,
                coachNotes = "Archived session by ${archivedWithDrills.practice.archivedBy ?: "Coach"}",
                updatedBy = archivedWithDrills.practice.archivedBy ?: "Coach",
                updatedAt = sdf.format(java.util.Date()),
                teamId = archivedWithDrills.practice.teamId,
                templateName = title
            )
            // This insert must come first: the returned row id, not the 0 passed in the plan, is
            // the planId every drill row below refers to.
            val planId = practicePlanDao.insertPracticePlan(plan).toInt()
            
            // Archived drills carry no duration, setup coach or notes, so each gets 10 minutes and
            // nulls; an unnamed drill is named from its 1-based position, so an unnamed third
            // drill becomes "Drill 3", while drillOrder keeps the 0-based index 2.
            val drills = archivedWithDrills.drills.mapIndexed { index, drill ->
                PracticePlanDrill(
                    id = 0,
                    planId = planId,
                    drillOrder = index,
                    minutes = 10,
                    drillName = drill.drillName ?: "Drill ${index + 1}",
                    leadCoach = drill.leadCoach,
                    setupCoach = null,
                    notes = null
                )
            }
            practicePlanDao.insertPracticePlanDrills(drills)
            // Runs only after both inserts have returned.
            onSaved()
        }
    }

    // Save created plan as a template
    fun saveCreatedPlanAsTemplate(
        planWithDrills: com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills,
        title: String,
        onSaved: () -> Unit
    ) {
        viewModelScope.launch {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
            // Unlike the archive path, this keeps the source plan's coachNotes and stamps the copy
            // with the current time.
            val plan = PracticePlan(
                id = 0,
                practiceDate = planWithDrills.plan.practiceDate,
                coachNotes = planWithDrills.plan.coachNotes,
                updatedBy = "Coach",
                updatedAt = sdf.format(java.util.Date()),
                teamId = planWithDrills.plan.teamId,
                templateName = title
            )
            // Only the plan-level updatedBy is set to "Coach". Drill minutes, coaches and notes
            // are copied as they are.
            val planId = practicePlanDao.insertPracticePlan(plan).toInt()
            
            // Drill order is renumbered from the list position, so gaps or duplicates in the
            // source drillOrder values become 0, 1, 2 and so on.
            val drills = planWithDrills.drills.mapIndexed { index, drill ->
                PracticePlanDrill(
                    id = 0,
                    planId = planId,
                    drillOrder = index,
                    minutes = drill.minutes,
                    drillName = drill.drillName,
                    leadCoach = drill.leadCoach,
                    setupCoach = drill.setupCoach,
                    notes = drill.notes
                )
            }
            practicePlanDao.insertPracticePlanDrills(drills)
            onSaved()
        }
    }

    /**
     * Makes an ordinary plan rather than a template, since no templateName is passed; onConverted
     * receives the new plan id so the caller can open it.
     */
    fun convertArchivedToPracticePlan(
        archivedWithDrills: com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills,
        onConverted: (Int) -> Unit
    ) {
        viewModelScope.launch {
            // updatedAt keeps the archive's own timestamp and falls back to the practice date when
            // archivedAt is null, instead of using the current time.
            val plan = PracticePlan(
                practiceDate = archivedWithDrills.practice.practiceDate,
                coachNotes = "Archived session by ${archivedWithDrills.practice.archivedBy ?: "Coach"}",
                updatedBy = archivedWithDrills.practice.archivedBy ?: "Coach",
                updatedAt = archivedWithDrills.practice.archivedAt
                    ?: archivedWithDrills.practice.practiceDate,
                teamId = archivedWithDrills.practice.teamId
            )
            val planId = practicePlanDao.insertPracticePlan(plan).toInt()
            // Drills are rebuilt exactly as in saveArchivedPlanAsTemplate: 10 minutes each, a
            // position-based name when missing, and no setup coach or notes.
            val drills = archivedWithDrills.drills.mapIndexed { index, drill ->
                PracticePlanDrill(
                    planId = planId,
                    drillOrder = index,
                    minutes = 10,
                    drillName = drill.drillName ?: "Drill ${index + 1}",
                    leadCoach = drill.leadCoach,
                    setupCoach = null,
                    notes = null
                )
            }
            practicePlanDao.insertPracticePlanDrills(drills)
            onConverted(planId)
        }
    }

    /**
     * Reads the catalogue and every plan once, then hands the result to the given planner view
     * model.
     */
    fun cloneArchivedToPlanner(
        archivedWithDrills: com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills,
        plannerViewModel: com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel,
        onCloned: () -> Unit
    ) {
        viewModelScope.launch {
            // Try to find the full drill info from database
            val allDrills = drillDao.getAllDrills().firstOrNull() ?: emptyList()
            
            // Try to find the original plan with full notes
            val allPlans = practicePlanDao.getAllPracticePlansList()
            // Matching is by practice date alone, across all teams; the first plan on that date
            // with non-blank notes wins, and a plan with blank notes is never chosen.
            val originalPlan = allPlans.find { plan ->
                plan.practiceDate == archivedWithDrills.practice.practiceDate &&
                !plan.coachNotes.isNullOrBlank()
            }
            
            // Convert archived drills back to PlannedDrill format
            val plannedDrills = archivedWithDrills.drills.map { archivedDrill ->
                // Try to find matching drill by name
                val matchingDrill = allDrills.find { drill ->
                    drill.drillName.equals(archivedDrill.drillName, ignoreCase = true)
                }
                
                // Catalogue lookup is by case-insensitive name; without a match baseDrillId is 0.
                // Duration parses the catalogue's defaultDuration text, so "15" gives 15, while
                // "15 min", null or no match gives 10.
                PlannedDrill(
                    baseDrillId = matchingDrill?.id ?: 0,
                    name = archivedDrill.drillName ?: "Custom Drill",
                    durationMinutes = matchingDrill?.defaultDuration?.toIntOrNull() ?: 10,
                    leadCoach = archivedDrill.leadCoach
                )
            }
            
            // Use coachNotes from archivedWithDrills
            // If still blank, try original plan's notes, or fallback to default
            val finalNotes = if (!archivedWithDrills.practice.coachNotes.isNullOrBlank()) {
                // The archive's own notes take priority whenever they contain any non-blank text.
                archivedWithDrills.practice.coachNotes
            } else {
                // A null result from the date lookup falls through to a generated note that names
                // the practice date.
                originalPlan?.coachNotes ?: "Cloned from archived session (${archivedWithDrills.practice.practiceDate})"
            }
            
            // Load directly into planner using loadClonedDrills
            plannerViewModel.loadClonedDrills(
                drills = plannedDrills,
                coachNotes = finalNotes
            )
            onCloned()
        }
    }

    /**
     * Same shape as cloneArchivedToPlanner, but duration, setup coach and notes come from the
     * plan's own drills; the catalogue is used only to find baseDrillId.
     */
    fun cloneCreatedPlanToPlanner(
        planWithDrills: com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills,
        plannerViewModel: com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel,
        onCloned: () -> Unit
    ) {
        viewModelScope.launch {
            // Try to find the full drill info from database
            val allDrills = drillDao.getAllDrills().firstOrNull() ?: emptyList()
            
            // Convert PracticePlanDrill back to PlannedDrill format
            val plannedDrills = planWithDrills.drills.map { planDrill ->
                // Try to find matching drill by name
                val matchingDrill = allDrills.find { drill ->
                    drill.drillName.equals(planDrill.drillName, ignoreCase = true)
                }
                
                PlannedDrill(
                    baseDrillId = matchingDrill?.id ?: 0,
                    name = planDrill.drillName ?: "Custom Drill",
                    durationMinutes = planDrill.minutes ?: 10,
                    leadCoach = planDrill.leadCoach,
                    setupCoach = planDrill.setupCoach,
                    customNotes = planDrill.notes
                )
            }
            
            // Load directly into planner using loadClonedDrills
            // Priority: 1) plan.coachNotes, 2) templateName, 3) fallback message
            val finalNotes = if (!planWithDrills.plan.coachNotes.isNullOrBlank()) {
                // Notes priority: the plan's notes, then its template name, then a generated line
                // naming the practice date.
                planWithDrills.plan.coachNotes
            } else if (!planWithDrills.plan.templateName.isNullOrBlank()) {
                planWithDrills.plan.templateName
            } else {
                "Cloned from practice plan (${planWithDrills.plan.practiceDate})"
            }
            
            plannerViewModel.loadClonedDrills(
                drills = plannedDrills,
                coachNotes = finalNotes
            )
            onCloned()
        }
    }

    /**
     * Gives no callback when the work finishes.
     */
    fun deleteSavedPracticePlan(planWithDrills: com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills) {
        viewModelScope.launch {
            // Plans with an ID of 100 or less are not deleted;
            // they are marked as not a template instead
            if (planWithDrills.plan.id <= 100) {
                // Clearing templateName keeps the plan row and leaves its drills untouched; the
                // row is written back through insertPracticePlan.
                val updatedPlan = planWithDrills.plan.copy(templateName = null)
                practicePlanDao.insertPracticePlan(updatedPlan)
            } else {
                // Delete the plan and its drills
                practicePlanDao.deletePracticePlan(planWithDrills.plan)
                // Drills are removed by plan id after the plan row itself is deleted.
                practicePlanDao.deleteDrillsForPlan(planWithDrills.plan.id)
            }
        }
    }
}
