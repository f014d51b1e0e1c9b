/*
 * Tests the planner, saved-practices and live-practice view models against the database built by
 * freshApp. Rows are inserted through practicePlanDao and practiceArchiveDao with the drill and
 * plan helpers. Each view model is kept subscribed with observe, and the test waits with idleUntil
 * or the timed idleFor before reading plans back with savedDrills. The rules covered include
 * per-team draft autosave under negative plan ids, deletion that treats plans above id 100
 * differently from lower ones, cloning and converting plans into the planner, and totals when
 * minutes are missing.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obvovan.stupidlysimpleapps.practiceplanner.clearSingletons
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchiveDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivePractice
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.freshApp
import com.obvovan.stupidlysimpleapps.practiceplanner.idleUntil
import com.obvovan.stupidlysimpleapps.practiceplanner.vm
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.LivePracticeViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices.SavedPracticesViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.util.SettingsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PracticeViewModelsTest {
    private val app = freshApp()
    private val plans = app.practicePlanDao

    @After
    fun tearDown() = clearSingletons()

    // Keeps a WhileSubscribed flow running, as a screen collecting it would.
    private fun <T : ViewModel> T.observe(flow: Flow<*>): T = apply { viewModelScope.launch { flow.collect {} } }

    /**
     * Waits by the clock rather than on a condition: it sleeps 20 ms and then runs pending
     * main-looper tasks, repeating until millis have passed. It is used where there is nothing to
     * poll for.
     */
    private fun idleFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Inserts a Passing drill with default duration 10 and returns insertDrill's Long id; the id
     * parameter lets a test pick the row id.
     */
    private fun drill(name: String, id: Int = 0) = runBlocking {
        app.drillDao.insertDrill(Drill(id = id, drillName = name, category = "Passing", categoryId = null, description = null,
            defaultDuration = "10", createdBy = null, createdAt = null, imagePath = null))
    }

    /**
     * Inserts a team 1 plan and its drills in vararg order. drillOrder is the index, every drill
     * gets the same lead coach and notes n0, n1 and so on, and null minutes stay null.
     */
    private fun plan(id: Int = 0, notes: String? = null, template: String? = null, vararg drills: Pair<String, Int?>): Int = runBlocking {
        val planId = plans.insertPracticePlan(PracticePlan(id = id, practiceDate = "2026-12-01", coachNotes = notes,
            updatedBy = null, updatedAt = null, templateName = template, teamId = 1)).toInt()
        plans.insertPracticePlanDrills(drills.mapIndexed { i, (name, minutes) ->
            PracticePlanDrill(planId = planId, drillOrder = i, minutes = minutes, drillName = name,
                leadCoach = "alex", setupCoach = null, notes = "n$i")
        })
        planId
    }

    /**
     * Reads a plan's drills once, sorted by drillOrder, as name-to-minutes pairs; it is also used
     * with negative ids to read drafts.
     */
    private fun savedDrills(planId: Int) = runBlocking { plans.getDrillsForPlan(planId).first() }
        .sortedBy { it.drillOrder }.map { it.drillName to it.minutes }

    // Gives the planner's init time to read the (missing) draft before the test edits the plan.
    private fun planner() = app.vm<PracticePlannerViewModel>().also { it.observe(it.uiState); idleFor(300) }

    @Test
    fun plannerAddsMovesTimesSavesInOrderAndClears() {
        listOf("A", "B", "C").forEach { drill(it) }
        // The plan is saved for the team active at the time.
        app.appPreferences.setActiveTeamId(2)
        val vm = planner()
        idleUntil { vm.uiState.value.availableDrills.size == 3 }
        // Adds A, B and C in name order so that the move below starts from known positions.
        vm.uiState.value.availableDrills.sortedBy { it.drillName }.forEach { vm.addDrillToPlan(it) }
        idleUntil { vm.uiState.value.plannedDrills.size == 3 }
        // Moving index 0 to index 2 takes A to the end, giving B, C, A.
        vm.moveDrill(0, 2)
        idleUntil { vm.uiState.value.plannedDrills.first().name == "B" }
        val planned = vm.uiState.value.plannedDrills
        // Total: B set to 15, C set to 0 and raised to 1, A kept at its default 10, which gives
        // 26.
        vm.updateDrillDuration(planned[0].temporaryId, 15)
        // Minutes below 1 are raised to 1.
        vm.updateDrillDuration(planned[1].temporaryId, 0)
        idleUntil { vm.uiState.value.totalTimeMinutes == 26 }
        assertEquals(listOf("B", "C", "A"), vm.uiState.value.plannedDrills.map { it.name })
        assertEquals("Total Time: 26 minutes", vm.uiState.value.timeCounterText)
        // The export names only the coach who is set.
        vm.updateDrillDetails(planned[0].temporaryId, "Alex", null, null)
        idleUntil { vm.uiState.value.plannedDrills[0].leadCoach == "Alex" }
        // With only the lead coach set, the export still prints the Setup label followed by
        // nothing.
        assertTrue(vm.generateFullPracticeText().contains("1. B (15 mins)\n   Lead: Alex | Setup: \n"))

        var savedId = 0
        // The callback receives the new plan id; savedId stays 0 until it runs.
        vm.savePracticePlan { savedId = it }
        idleUntil { savedId > 0 }
        // The stored minutes keep the planner's order, including the value raised to 1.
        assertEquals(listOf("B" to 15, "C" to 1, "A" to 10), savedDrills(savedId))
        assertEquals(2, runBlocking { plans.getPracticePlanById(savedId).first() }!!.teamId)

        // Clearing empties the list and resets the total to 0.
        vm.clearAllPlannedDrills()
        idleUntil { vm.uiState.value.plannedDrills.isEmpty() }
        assertEquals(0, vm.uiState.value.totalTimeMinutes)
    }

    @Test
    fun plannerDraftIsReloadedForTheTeamAndSavedAgainOnEachEdit() {
        val a = drill("A", id = 50).toInt() // not the id of any draft row
        val first = planner()
        idleUntil { first.uiState.value.availableDrills.isNotEmpty() }
        first.addDrillToPlan(first.uiState.value.availableDrills.single())
        // Adding a drill autosaves team 1's draft, which the test reads as plan id -10.
        idleUntil { savedDrills(-10) == listOf("A" to 10) }
        // A second autosave of the same draft id replaces the draft rather than failing.
        first.updateDrillDuration(first.uiState.value.plannedDrills.single().temporaryId, 20)
        // Same draft id with new minutes; one row at 20 must replace the row at 10.
        idleUntil { savedDrills(-10) == listOf("A" to 20) }

        // A second planner for the same team reloads the draft's drill and minutes.
        val second = planner()
        idleUntil { second.uiState.value.plannedDrills.map { it.name to it.durationMinutes } == listOf("A" to 20) }
        // The reloaded drill points back at its bank drill.
        assertEquals(a, second.uiState.value.plannedDrills.single().baseDrillId)
        // Another team has no draft, so its planner starts empty.
        app.appPreferences.setActiveTeamId(2)
        // The planner that is already running follows the switch of active team and shows team 2's
        // empty plan.
        idleUntil { second.uiState.value.plannedDrills.isEmpty() }
    }

    @Test
    fun draftOfTeam11KeepsOneCopyOnQuickEditsAndLeavesTheSavedPlan110Alone() {
        drill("A")
        val vm = planner()
        idleUntil { vm.uiState.value.availableDrills.isNotEmpty() }
        vm.addDrillToPlan(vm.uiState.value.availableDrills.single())
        // Ten plans saved through the planner take ids 101 to 110; then team 11's draft autosaves.
        var savedId = 0
        // Each save must call back with the next id in turn, 101 up to 110, before the following
        // save starts.
        repeat(10) { vm.savePracticePlan { savedId = it }; idleUntil { savedId == 101 + it } }
        // Team 11's draft is read under id -110, so it must stay a separate row from the saved
        // plan 110.
        app.appPreferences.setActiveTeamId(11)
        idleUntil { vm.uiState.value.plannedDrills.isEmpty() }
        // After the switch the planned list is empty, so the one available drill is added to team
        // 11's plan.
        vm.addDrillToPlan(vm.uiState.value.availableDrills.single())
        // Quick edits each autosave the draft; their row replacements do not interleave into duplicates.
        idleUntil { vm.uiState.value.plannedDrills.size == 1 }
        // Three edits in a row, each triggering an autosave of the same draft.
        listOf(18, 19, 20).forEach { vm.updateDrillDuration(vm.uiState.value.plannedDrills.single().temporaryId, it) }
        idleUntil { savedDrills(-110) == listOf("A" to 20) }
        // A further 300 ms lets any late autosave land; the draft must still hold one drill at 20
        // minutes.
        idleFor(300)
        assertEquals(listOf("A" to 20), savedDrills(-110))
        // Plan 110 stays a normal team 1 plan, still holding its drill at 10 minutes.
        assertEquals(false to 1, runBlocking { plans.getPracticePlanById(110).first() }!!.let { it.isDraft to it.teamId })
        assertEquals(listOf("A" to 10), savedDrills(110))
    }

    @Test
    fun savedPlanIsClonedIntoThePlannerInOrder() {
        // A plan with notes, and a second drill with null minutes.
        val planId = plan(notes = "Bring cones", drills = arrayOf("Rondo" to 12, "Scrimmage" to null))
        // Keeps createdPlans collected so that its value fills in.
        val saved = app.vm<SavedPracticesViewModel>().run { observe(createdPlans) }
        val planner = planner()
        idleUntil { saved.createdPlans.value.isNotEmpty() }

        var cloned = false
        // The clone is written into the given planner instance; the callback only signals that it
        // has finished.
        saved.cloneCreatedPlanToPlanner(saved.createdPlans.value.single { it.plan.id == planId }, planner) { cloned = true }
        idleUntil { cloned && planner.uiState.value.plannedDrills.size == 2 }
        val state = planner.uiState.value
        // A drill without minutes comes in with 10, and the target follows the cloned total.
        assertEquals(listOf("Rondo" to 12, "Scrimmage" to 10), state.plannedDrills.map { it.name to it.durationMinutes })
        assertEquals(listOf("alex", "alex"), state.plannedDrills.map { it.leadCoach })
        assertEquals("Bring cones", state.coachNotes)
        // The target is the cloned total: 12 plus 10.
        assertEquals(22, state.targetTimeMinutes)
    }

    @Test
    fun archivedSessionIsConvertedIntoAPlan() {
        val archiveDao = app.practiceArchiveDao
        runBlocking {
            // Archived for team 2, with a second drill that has no name.
            val id = archiveDao.insertArchivePractice(ArchivePractice(practiceDate = "2026-11-30", archivedBy = "sam", archivedAt = null, teamId = 2)).toInt()
            archiveDao.insertArchiveDrills(listOf(ArchiveDrill(archiveId = id, drillOrder = 0, drillName = "Warmup", leadCoach = "sam"),
                ArchiveDrill(archiveId = id, drillOrder = 1, drillName = null, leadCoach = null)))
        }
        // Team 2 is made active so that its archived practice appears in the list.
        app.appPreferences.setActiveTeamId(2)
        val saved = app.vm<SavedPracticesViewModel>().run { observe(archivedPractices) }
        idleUntil { saved.archivedPractices.value.isNotEmpty() }

        var newId = 0
        saved.convertArchivedToPracticePlan(saved.archivedPractices.value.single()) { newId = it }
        idleUntil { newId > 0 }
        val converted = runBlocking { plans.getPracticePlanById(newId).first() }!!
        // The notes are built from the archiver's username.
        assertEquals("Archived session by sam", converted.coachNotes)
        // The plan keeps the archive's team. The unnamed drill sits at drillOrder 1, second in the
        // list, which gives its generated name in the next check.
        assertEquals(2, converted.teamId)
        // Every converted drill gets 10 minutes, and a nameless one is named by its position.
        assertEquals(listOf("Warmup" to 10, "Drill 2" to 10), savedDrills(newId))
    }

    @Test
    fun deletingRemovesPlansAboveId100AndOnlyUntemplatesTheOthers() {
        // Plan 100 is not above the cut-off and has a template name; plan 101 is above it.
        val low = plan(id = 100, template = "Tuesday", drills = arrayOf("A" to 5))
        val high = plan(id = 101, drills = arrayOf("B" to 5))
        val saved = app.vm<SavedPracticesViewModel>().run { observe(createdPlans) }
        idleUntil { saved.createdPlans.value.size == 2 }

        // Deletes every listed plan; what happens to each depends on its id.
        saved.createdPlans.value.forEach { saved.deleteSavedPracticePlan(it) }
        // Waits until one plan remains and its template name is gone.
        idleUntil { saved.createdPlans.value.singleOrNull()?.plan?.templateName == null && saved.createdPlans.value.size == 1 }
        assertNull(runBlocking { plans.getPracticePlanById(high).first() })
        // The removed plan's drill rows are gone as well.
        assertTrue(savedDrills(high).isEmpty())
        val kept = saved.createdPlans.value.single()
        assertEquals(low to null, kept.plan.id to kept.plan.templateName)
        // The kept plan's drills are unchanged.
        assertEquals(listOf("A" to 5), savedDrills(low))
    }

    @Test
    fun livePracticeLoadsAPlanWithItsTotalAndKeepsTheAwakeSetting() {
        // Minutes are 12, none and 20, so the expected total is 12 + 0 + 20 = 32.
        val planId = plan(notes = "Game week", drills = arrayOf("Rondo" to 12, "Shooting" to null, "Scrimmage" to 20))
        val live = app.vm<LivePracticeViewModel>().run { observe(uiState) }
        // The state starts out loading and then fills in plan and drills; the wait below checks
        // both.
        live.loadPracticePlan(planId)
        idleUntil { !live.uiState.value.isLoading && live.uiState.value.plan != null }
        val state = live.uiState.value
        assertEquals("Game week", state.plan!!.coachNotes)
        assertEquals(listOf("Rondo", "Shooting", "Scrimmage"), state.drills.sortedBy { it.drillOrder }.map { it.drillName })
        // A drill without minutes counts as 0.
        assertEquals(32, state.totalTime)

        // The setting is stored, so a new SettingsManager on the same app reads it back as true.
        live.toggleKeepScreenAwake(true)
        idleUntil { live.uiState.value.keepScreenAwake }
        assertTrue(SettingsManager(app).keepScreenAwake.value)
    }
}
