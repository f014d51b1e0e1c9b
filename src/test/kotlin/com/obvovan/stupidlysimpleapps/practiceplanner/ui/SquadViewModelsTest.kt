/*
 * Robolectric tests that drive the squad view models (coaches, roster, player evaluation, data
 * admin, onboarding) against a fresh app, checking both their state flows and the DAO rows behind
 * them. Each test gets its own app, collector scope and crash list, because JUnit 4 builds a new
 * instance of the class per test method. State flows are read through await, which launches a
 * collector in collectors and then polls through waitFor. waitFor idles the main looper between
 * reads so queued main-thread coroutine work can run. tearDown cancels the collectors, restores
 * the previous exception handler and clears singletons, then fails the test if any coroutine
 * crashed.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obvovan.stupidlysimpleapps.practiceplanner.clearSingletons
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.freshApp
import com.obvovan.stupidlysimpleapps.practiceplanner.readableUri
import com.obvovan.stupidlysimpleapps.practiceplanner.vm
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin.DataAdminViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches.CoachManagementViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.onboarding.OnboardingViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.PlayerEvaluationViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.RosterStatusFilter
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.RosterViewModel
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SquadViewModelsTest {
    /**
     * A new app per test, so rows written by one test never reach another.
     */
    private val app = freshApp()
    /**
     * Collectors launched here run on the main dispatcher and stay active until tearDown cancels
     * the scope.
     */
    private val collectors = MainScope()
    // An exception escaping a view model coroutine would crash the app; here it fails the test.
    private val crashes = mutableListOf<Throwable>()
    /**
     * Saved before the init block replaces it, so tearDown can put it back; otherwise later tests
     * in the same JVM would keep reporting into this instance's list.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    /**
     * Runs at construction, before any view model exists, so no crash from this test's coroutines
     * can be missed.
     */
    init { Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e } }

    @After
    fun tearDown() {
        // Collectors are cancelled before the handler is restored, so an exception raised while
        // they shut down still lands in crashes.
        collectors.cancel()
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        clearSingletons()
        // Asserted last, so the cleanup above runs even when this assertion fails.
        assertTrue("coroutine crashed: $crashes", crashes.isEmpty())
    }

    /** Idles the main looper until [read] gives a value that [cond] accepts (about 5 s at most). */
    private fun <T> waitFor(read: () -> T, cond: (T) -> Boolean): T {
        // 250 rounds with a 20 ms sleep each give the roughly 5 s limit, plus whatever time idling
        // takes.
        repeat(250) {
            // Runs every task queued on the main looper, including coroutines dispatched to Main,
            // before the value is read.
            shadowOf(Looper.getMainLooper()).idle()
            // Checked before reading, so a crashed coroutine fails at once with its cause instead
            // of waiting out the timeout.
            crashes.firstOrNull()?.let { throw AssertionError("coroutine crashed", it) }
            val value = read()
            if (cond(value)) return value
            Thread.sleep(20)
        }
        // fail always throws an AssertionError; the throw below only gives the function a result
        // type of T.
        fail("timed out, last value: ${read()}")
        throw IllegalStateException()
    }

    /** Keeps a WhileSubscribed state flow live and waits for a value [cond] accepts. */
    private fun <T> StateFlow<T>.await(cond: (T) -> Boolean): T {
        // A WhileSubscribed flow only runs its upstream while collected. Each await call adds one
        // more collector that lives until tearDown.
        collectors.launch { collect {} }
        return waitFor({ value }, cond)
    }

    /**
     * Blocks on the first value, which suits DAO flows that emit the current table contents
     * straight away.
     */
    private fun <T> Flow<T>.now(): T = runBlocking { first() }

    /**
     * Jersey number is fixed at 7 and both timestamps are null, so tests only vary name, birth
     * year and active status.
     */
    private fun player(first: String, last: String, year: Int?, active: Boolean = true) =
        Player(firstName = first, lastName = last, jerseyNumber = 7, birthYear = year, isActive = active, createdAt = null, updatedAt = null)

    @Test
    fun coachesAreAddedToggledAndDeleted() {
        val coaches = app.vm<CoachManagementViewModel>()
        // The wait below checks that no blank-named coach appears alongside Jane.
        coaches.addCoach("   ", "Head Coach") // blank names are ignored
        coaches.addCoach("Jane Doe", "")
        // Waits until Jane appears, then single also checks that exactly one coach has that name.
        val jane = coaches.coaches.await { list -> list.any { it.displayName == "Jane Doe" } }.single { it.displayName == "Jane Doe" }
        // An empty role comes back as "Assistant Coach".
        assertEquals("Assistant Coach", jane.role)
        // Only the prefix is checked, so whatever follows "jane_doe_" is free to vary.
        assertTrue(jane.username.startsWith("jane_doe_"))
        assertTrue(coaches.coaches.value.none { it.displayName.isBlank() })
        // Linked to the active team (1 when no preferences are given).
        assertTrue(app.coachDao.getCoachesByTeam(1).now().any { it.username == jane.username })

        coaches.toggleCoachActive(jane)
        coaches.coaches.await { list -> list.any { it.username == jane.username && !it.isActive } }
        // The copy has isActive false, matching the row as it stands after the toggle.
        coaches.deleteCoach(jane.copy(isActive = false))
        coaches.coaches.await { list -> list.none { it.username == jane.username } }
    }

    @Test
    fun rosterFiltersByStatusPositionAndBirthYear() {
        val roster = app.vm<RosterViewModel>()
        roster.savePlayer(player("Ann", "Lee", 2014), listOf(PlayerPosition(0, "CB", isPrimary = true), PlayerPosition(0, "ST")))
        roster.savePlayer(player("Bo", "Kim", 2015, active = false), listOf(PlayerPosition(0, "GK", isPrimary = true)))

        // The default status filter leaves out inactive players, so only Ann shows: a size of 1.
        val ann = roster.playersWithPositions.await { it.size == 1 }.single()
        assertEquals("Ann", ann.player.firstName)
        assertEquals("CB", ann.primaryPosition)
        // Positions not marked primary come back as secondary positions.
        assertEquals(listOf("ST"), ann.secondaryPositions)

        roster.setStatusFilter(RosterStatusFilter.ALL)
        roster.playersWithPositions.await { it.size == 2 }
        // "gk" matches Bo's "GK", so position matching ignores case.
        roster.setPositionFilter("gk")
        roster.playersWithPositions.await { list -> list.map { it.player.firstName } == listOf("Bo") }
        roster.setPositionFilter(null)
        // The position filter is cleared first so that only the birth year 2014 filter applies,
        // leaving Ann.
        roster.setBirthYearFilter(2014)
        roster.playersWithPositions.await { list -> list.map { it.player.firstName } == listOf("Ann") }
        roster.setBirthYearFilter(null)
        roster.setStatusFilter(RosterStatusFilter.INACTIVE_ONLY)
        roster.playersWithPositions.await { list -> list.map { it.player.firstName } == listOf("Bo") }

        // Ann becomes inactive while INACTIVE_ONLY is set, so the list grows from Bo alone to both
        // players.
        roster.togglePlayerActiveStatus(ann.player)
        roster.playersWithPositions.await { it.size == 2 }
    }

    @Test
    fun editingAPlayerKeepsOneTeamLinkAndReplacesPositions() {
        val roster = app.vm<RosterViewModel>()
        roster.savePlayer(player("Ann", "Lee", 2014), listOf(PlayerPosition(0, "CB", isPrimary = true)))
        val ann = roster.playersWithPositions.await { it.size == 1 }.single()

        // Saving again with Ann's id and a new position list is an edit, not a second player.
        roster.savePlayer(ann.player.copy(jerseyNumber = 10), listOf(PlayerPosition(ann.player.id, "LW", isPrimary = true)))
        // singleOrNull must stay non-null, so the edit leaves one roster row on the active team.
        val edited = roster.playersWithPositions.await { it.singleOrNull()?.player?.jerseyNumber == 10 }.single()
        // The old CB position is gone, so saving replaces the position list rather than adding to
        // it.
        assertEquals(listOf("LW"), edited.positions.map { it.position })
    }

    @Test
    fun evaluationNotesAreSavedAndDeleted() {
        // Written straight through the DAO with no positions; the returned id feeds the view
        // model.
        val id = runBlocking { app.playerDao.savePlayerWithPositions(player("Ann", "Lee", 2014), emptyList()) }
        val eval = app.vm<PlayerEvaluationViewModel>()
        eval.loadPlayerEvaluation(id)
        eval.uiState.await { it.isLoaded && it.playerWithPositions != null }

        eval.updateGeneralNotes("Reads the game well")
        eval.updateStrengths("Passing")
        // A whitespace-only field, checked below to be stored as null.
        eval.updateImprovementAreas("  ")
        eval.saveEvaluation()
        val saved = eval.uiState.await { it.note != null }.note!!
        assertEquals("Reads the game well", saved.generalNotes)
        assertEquals("Passing", saved.strengths)
        assertNull(saved.improvementAreas) // blank fields are stored as null
        // The saved note carries "Coach" as the updater.
        assertEquals("Coach", saved.lastUpdatedBy)

        eval.deletePlayerNote()
        // After deletion the form fields go back to empty strings, as the next assertion checks.
        val cleared = eval.uiState.await { it.note == null }
        assertEquals("", cleared.generalNotes)
        assertNull(app.playerNoteDao.getNotesForPlayer(id).now())

        // The bio save runs through the evaluation view model; the wait below shows the reloaded
        // player and positions reach uiState.
        eval.savePlayerBio(cleared.playerWithPositions!!.player.copy(birthYear = 2013), listOf(PlayerPosition(id, "ST", true)))
        val bio = eval.uiState.await { it.playerWithPositions?.player?.birthYear == 2013 }.playerWithPositions!!
        assertEquals("ST", bio.primaryPosition)
    }

    @Test
    fun evaluationLoadedForASecondPlayerKeepsToThatPlayer() {
        // Two players are saved in order; destructuring gives their ids as ann and bo.
        val (ann, bo) = runBlocking { listOf("Ann", "Bo").map { app.playerDao.savePlayerWithPositions(player(it, "Lee", 2014), emptyList()) } }
        val eval = app.vm<PlayerEvaluationViewModel>()
        eval.loadPlayerEvaluation(ann)
        eval.uiState.await { it.playerWithPositions != null }
        eval.updateGeneralNotes("Reads the game well")
        eval.saveEvaluation()
        eval.uiState.await { it.note?.playerId == ann }

        eval.loadPlayerEvaluation(bo)
        // Waits for Bo's player and the absence of a note together, so the form is no longer
        // showing Ann's note.
        eval.uiState.await { it.playerWithPositions?.player?.id == bo && it.note == null }
        eval.updateStrengths("Passing")
        eval.saveEvaluation()
        eval.uiState.await { it.note?.playerId == bo }
        // About 200 ms of extra idling lets any late emission arrive before the final checks.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // Ann's note, read again on Bo's save, must not come back into Bo's form.
        assertEquals(bo, eval.uiState.value.note?.playerId)
        // Ann's general notes must not reappear in the form after Bo's save.
        assertEquals("", eval.uiState.value.generalNotes)
    }

    @Test
    fun dataAdminCountsAndExportedPlayersImportIntoAnotherTeam() {
        runBlocking {
            // Both players get CB primary and ST secondary and are linked to team 1; Bo is
            // inactive so the export must carry status.
            for (p in listOf(player("Ann", "Lee", 2014), player("Bo", "Kim", 2015, active = false))) {
                val id = app.playerDao.savePlayerWithPositions(p, listOf(PlayerPosition(0, "CB", true), PlayerPosition(0, "ST")))
                app.playerDao.insertTeamPlayerCrossRef(TeamPlayerCrossRef(1, id))
            }
            app.drillDao.insertDrill(Drill(drillName = "Rondo", category = "Passing", categoryId = null, description = "d",
                defaultDuration = "10", createdBy = "coach", createdAt = null, imagePath = null))
        }
        val admin = app.vm<DataAdminViewModel>()
        // Counts arrive asynchronously, so this waits for both totals before reading the others.
        val counts = admin.uiState.await { it.totalPlayers == 2 && it.totalDrills == 1 }
        assertEquals(2, counts.totalTeams) // the asset's team 1 and the Practice Team
        assertEquals("Riverside Rovers", counts.activeTeamName)

        // Export writes into cacheDir/csvs, found by polling below.
        admin.exportPlayers(app)
        // The condition rejects null, so the !! after waitFor cannot fail.
        val csv = waitFor({ File(app.cacheDir, "csvs").listFiles()?.singleOrNull() }) { it != null }!!
        // Three lines: one header plus one per player.
        assertEquals(3, csv.readLines().size)

        val picked = readableUri(csv)
        // The wait below confirms the admin state has followed the switch to team 2, with no
        // players, before the import starts.
        app.appPreferences.setActiveTeamId(2)
        admin.uiState.await { it.activeTeamName == "Practice Team" && it.totalPlayers == 0 }
        admin.importPlayers(app, picked)
        val after = admin.uiState.await { it.statusMessage != null }
        assertEquals("Successfully imported 2 players!", after.statusMessage)
        val imported = app.playerDao.getAllPlayersWithPositionsByTeam(2).now()
        assertEquals(setOf("Ann", "Bo"), imported.map { it.player.firstName }.toSet())
        // Both imported players keep CB as primary and ST as their only secondary position.
        assertTrue(imported.all { it.primaryPosition == "CB" && it.secondaryPositions == listOf("ST") })
        // Bo's inactive status survives the export and import.
        assertFalse(imported.single { it.player.firstName == "Bo" }.player.isActive)

        // Importing the same file again rejects every row as a duplicate.
        admin.clearStatusMessage()
        // Waiting for a null message ensures the next non-null message comes from the second
        // import, not the first.
        admin.uiState.await { it.statusMessage == null && it.totalPlayers == 2 }
        admin.importPlayers(app, picked)
        assertTrue(admin.uiState.await { it.statusMessage != null }.statusMessage!!.startsWith("Imported 0 players. 2 skipped:"))
    }

    @Test
    fun onboardingSavesTheTeamAndMovesOn() {
        val onboarding = app.vm<OnboardingViewModel>()
        // The clean start leaves only the Practice Team, and makes it the active team last.
        waitFor({ app.appPreferences.activeTeamId.value }) { it == 2 }
        assertEquals(listOf(2), app.teamDao.getAllTeams().now().map { it.id })

        onboarding.setTeamName("   ")
        onboarding.saveTeamAndNext() // a blank name is not saved
        // The step stays at 0 because the blank name was refused.
        assertEquals(0, onboarding.uiState.value.step)
        onboarding.setTeamName("  Lions ")
        onboarding.saveTeamAndNext()
        // A saved team moves the flow straight to step 2.
        val state = onboarding.uiState.await { it.step == 2 }
        assertTrue(state.isTeamCreated)
        val team = app.teamDao.getAllTeams().now().single()
        // Surrounding spaces are trimmed from the stored name.
        assertEquals("Lions", team.name)
        // The new team becomes the active team, and single above shows Practice Team is no longer
        // listed.
        assertEquals(team.id, app.appPreferences.activeTeamId.value)
    }

    @Test
    fun onboardingSkipsTeamCreation() {
        val onboarding = app.vm<OnboardingViewModel>()
        waitFor({ app.appPreferences.activeTeamId.value }) { it == 2 }

        // Skipping also reaches step 2, but with no team created and Practice Team still active.
        onboarding.skipTeamCreation()
        val state = onboarding.uiState.await { it.step == 2 }
        assertFalse(state.isTeamCreated)
        assertEquals(listOf("Practice Team"), app.teamDao.getAllTeams().now().map { it.name })
        assertEquals(2, app.appPreferences.activeTeamId.value)
    }
}
