/*
 * Checks MainViewModel's team management against the seeded database: deleting, creating and
 * switching teams, and the active team id kept in appPreferences. Before any assertion, each call
 * is followed by idleUntil on activeTeamId or on a raw COUNT made with the local count helper. The
 * second test first saves a team through OnboardingViewModel, then deletes the only team left and
 * checks that the active id still resolves to a stored team.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obvovan.stupidlysimpleapps.practiceplanner.clearSingletons
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.freshApp
import com.obvovan.stupidlysimpleapps.practiceplanner.idleUntil
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.onboarding.OnboardingViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.vm
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainViewModelTest {
    private val app = freshApp()
    private val vm = app.vm<MainViewModel>()

    @After
    fun tearDown() = clearSingletons()

    /**
     * Runs a query that yields one number on the app's database and returns the first column of
     * the first row.
     */
    private fun count(sql: String) = app.database.query(sql, null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun createSwitchAndDeleteTeams() = runBlocking {
        val drillId = app.drillDao.insertDrill(Drill(drillName = "Rondo", category = "Passing", categoryId = null,
            description = "d", defaultDuration = "10", createdBy = "coach", createdAt = null, imagePath = null)).toInt()

        // Deleting the active team falls back to team 2.
        val team1 = app.teamDao.getTeamByIdOnce(1)!!
        // Team 1 is active at this point, so deleting it must move the active id to team 2, the
        // only team left.
        vm.deleteTeam(team1)
        idleUntil { app.appPreferences.activeTeamId.value == 2 }
        assertEquals(listOf(2), app.teamDao.getAllTeams().first().map { it.id })

        // A plain team gets the whole drill bank and becomes active; a blank name is ignored.
        vm.createTeam("  ")
        // The name is trimmed; the drill inserted above has no team links yet, so a count of one
        // means the new team was linked to it.
        vm.createTeam(" Tigers ")
        idleUntil { count("SELECT COUNT(*) FROM team_drill_cross_ref WHERE drill_id = $drillId") == 1 }
        val tigers = app.teamDao.getAllTeams().first().single { it.name == "Tigers" }
        assertEquals(tigers.id, app.appPreferences.activeTeamId.value)
        // Two teams remain, team 2 and Tigers, which shows that the blank name created nothing.
        assertEquals(2, app.teamDao.getAllTeams().first().size)

        // The default team is stored as team 1 with its coaches; without drills when option 1 is chosen.
        vm.createTeam("maple field fc", drillOption = 1)
        // This name is treated as the default team: it is stored again under id 1, although team 1
        // was deleted above, and it becomes active.
        idleUntil { app.appPreferences.activeTeamId.value == 1 }
        // The expected stored name is the input title-cased with a suffix added.
        assertEquals("Maple Field FC 2026", app.teamDao.getTeamByIdOnce(1)!!.name)
        assertEquals(4, app.coachDao.getCoachesByTeam(1).first().size)
        // drillOption 1 leaves team 1 without drill links, unlike the plain team created above.
        assertEquals(0, count("SELECT COUNT(*) FROM team_drill_cross_ref WHERE team_id = 1"))

        vm.setActiveTeam(tigers.id)
        // setActiveTeam is asserted without waiting, so the preference must change during the
        // call.
        assertEquals(tigers.id, app.appPreferences.activeTeamId.value)
        vm.deleteTeam(tigers)
        idleUntil { count("SELECT COUNT(*) FROM teams WHERE id = ${tigers.id}") == 0 }
        // With Tigers deleted while active, the active id falls back to team 2, not to team 1,
        // although both still exist.
        idleUntil { app.appPreferences.activeTeamId.value == 2 }
        assertTrue(app.teamDao.getAllTeams().first().none { it.name == "Tigers" })
    }

    @Test
    fun deletingTheOnlyTeamLeavesAnExistingTeamActive() = runBlocking {
        // The team saved in onboarding replaces the Practice Team (id 2).
        val onboarding = app.vm<OnboardingViewModel>()
        // The active team must read 2 before the team name is set and saved.
        idleUntil { app.appPreferences.activeTeamId.value == 2 }
        onboarding.setTeamName("Lions")
        onboarding.saveTeamAndNext()
        idleUntil { onboarding.uiState.value.isTeamCreated }
        // single() requires exactly one stored team once onboarding has saved.
        val lions = app.teamDao.getAllTeams().first().single()

        vm.deleteTeam(lions)
        idleUntil { app.appPreferences.activeTeamId.value != lions.id }
        // After the only team is deleted, the active id must still point at a row present in the
        // teams table.
        assertNotNull(app.teamDao.getTeamByIdOnce(app.appPreferences.activeTeamId.value))
    }
}
