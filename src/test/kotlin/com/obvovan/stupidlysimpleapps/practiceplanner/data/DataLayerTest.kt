/*
 * Tests the database DAOs directly, with no view model in between: each test writes rows through
 * one DAO, then reads them back with Flow.first() or with a raw COUNT query on app.database. The
 * tests cover several areas: team scoping through cross-reference rows, primary and secondary
 * player positions, the stored order of plan drills, and the cascade from an archived practice to
 * its drills. They also cover favourite flags, and seed rows that must appear exactly once after
 * the database is opened a second time. The reopen tests call clearSingletons and then
 * AppDatabase.getDatabase(app), so the second database object reads what the first one stored.
 * tearDown calls clearSingletons after each test.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obvovan.stupidlysimpleapps.practiceplanner.clearSingletons
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppDatabase
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchiveDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivePractice
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamDrillCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.freshApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DataLayerTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own freshApp
     * result.
     */
    private val app = freshApp()

    @After
    fun tearDown() = clearSingletons()

    /**
     * Builds an unsaved drill where only the name varies, so rows are told apart by name and by
     * the id that insertDrill returns.
     */
    private fun drill(name: String) =
        Drill(drillName = name, category = "Passing", categoryId = null, description = "d", defaultDuration = "10",
            createdBy = "coach", createdAt = null, imagePath = null)

    @Test
    fun drillsAreReadBackForTheirTeamOnly() = runBlocking {
        // insertDrill returns the new row id as a Long; it is narrowed to Int because the
        // cross-reference and lookup calls take Int ids.
        val a = app.drillDao.insertDrill(drill("A")).toInt()
        val b = app.drillDao.insertDrill(drill("B")).toInt()
        // Team membership is held only in these cross-reference rows: A is linked to team 1 and B
        // to team 2, so each team's id list must contain exactly its one drill.
        app.drillDao.insertTeamDrillCrossRef(TeamDrillCrossRef(teamId = 1, drillId = a))
        app.drillDao.insertTeamDrillCrossRef(TeamDrillCrossRef(teamId = 2, drillId = b))
        assertEquals(listOf(a), app.drillDao.getDrillIdsForTeam(1).first())
        assertEquals(listOf(b), app.drillDao.getDrillIdsForTeam(2).first())
    }

    @Test
    fun playerPositionsKeepPrimaryAndAreReplacedOnResave() = runBlocking {
        val player = Player(firstName = "Ann", lastName = "Lee", jerseyNumber = 9, birthYear = 2014, createdAt = null, updatedAt = null)
        // The entry flagged isPrimary must come back as primaryPosition and the unflagged one as
        // secondaryPositions, even though the primary one is listed second.
        val id = app.playerDao.savePlayerWithPositions(player,
            listOf(PlayerPosition(0, "CB"), PlayerPosition(0, "ST", isPrimary = true)))
        val saved = app.playerDao.getPlayerWithPositionsById(id).first()!!
        assertEquals("ST", saved.primaryPosition)
        assertEquals(listOf("CB"), saved.secondaryPositions)

        // Saving the loaded player again must return the same id and replace its positions rather
        // than add to them, so afterwards only GK is left and the new jersey number is stored.
        assertEquals(id, app.playerDao.savePlayerWithPositions(saved.player.copy(jerseyNumber = 10), listOf(PlayerPosition(0, "GK"))))
        val resaved = app.playerDao.getPlayerWithPositionsById(id).first()!!
        assertEquals(listOf("GK"), resaved.positions.map { it.position })
        assertEquals(10, resaved.player.jerseyNumber)
    }

    @Test
    fun planIsReadBackWithItsDrillsInOrder() = runBlocking {
        val planId = app.practicePlanDao.insertPracticePlan(
            PracticePlan(practiceDate = "2026-12-01", coachNotes = null, updatedBy = null, updatedAt = null, teamId = 1)).toInt()
        // The drills are inserted out of order (order 2 before order 1); the test sorts by
        // drillOrder itself, so it checks the stored order values, not the order in which rows
        // come back.
        app.practicePlanDao.insertPracticePlanDrills(listOf(
            PracticePlanDrill(planId = planId, drillOrder = 2, minutes = 15, drillName = "Second", leadCoach = null, setupCoach = null, notes = null),
            PracticePlanDrill(planId = planId, drillOrder = 1, minutes = 10, drillName = "First", leadCoach = "alex", setupCoach = "sam", notes = null)))
        val plan = app.practicePlanDao.getPracticePlansWithDrillsForTeam(1).first().single()
        assertEquals(listOf("First" to 10, "Second" to 15), plan.drills.sortedBy { it.drillOrder }.map { it.drillName to it.minutes })
        // The plan was created for team 1, so team 2's list must be empty.
        assertTrue(app.practicePlanDao.getPracticePlansWithDrillsForTeam(2).first().isEmpty())
    }

    @Test
    fun deletingAnArchivedPracticeCascadesToItsDrills() = runBlocking {
        val dao = app.practiceArchiveDao
        // No team id is passed here, yet the practice is read back under team 1 below.
        val id = dao.insertArchivePractice(ArchivePractice(practiceDate = "2026-11-30", archivedBy = "alex", archivedAt = null)).toInt()
        dao.insertArchiveDrills(listOf(ArchiveDrill(archiveId = id, drillOrder = 1, drillName = "A", leadCoach = null),
            ArchiveDrill(archiveId = id, drillOrder = 2, drillName = "B", leadCoach = null)))
        val archived = dao.getArchivedPracticesWithDrillsForTeam(1).first().single()
        // totalDrills counts the two archive_drills rows attached to this practice.
        assertEquals(2, archived.totalDrills)

        dao.deleteArchivePractice(archived.practice)
        assertNull(dao.getArchivedPracticeById(id).first())
        // Counts every archive_drills row directly; 0 shows that deleting the parent also removed
        // both child rows instead of leaving them behind.
        val left = app.database.query("SELECT COUNT(*) FROM archive_drills", null).use { it.moveToFirst(); it.getInt(0) }
        assertEquals(0, left)
    }

    @Test
    fun favouritesToggle() = runBlocking {
        val drillId = app.drillDao.insertDrill(drill("A")).toInt()
        // The second argument is the wanted state; the drill is read again after each call, so the
        // test sees true and then false.
        app.drillDao.toggleDrillFavorite(drillId, true)
        assertTrue(app.drillDao.getDrillById(drillId)!!.isFavorite)
        app.drillDao.toggleDrillFavorite(drillId, false)
        assertTrue(!app.drillDao.getDrillById(drillId)!!.isFavorite)

        val planId = app.practicePlanDao.insertPracticePlan(
            PracticePlan(practiceDate = "2026-12-01", coachNotes = null, updatedBy = null, updatedAt = null)).toInt()
        app.practicePlanDao.togglePlanFavorite(planId, true)
        assertEquals(listOf(planId), app.practicePlanDao.getFavoritePracticePlansWithDrills().first().map { it.plan.id })
    }

    @Test
    fun seedRowsArePresentOnceAfterTwoOpens() = runBlocking {
        // Runs a query that yields one number and returns the first column of its first row.
        fun count(db: AppDatabase, sql: String) = db.query(sql, null).use { it.moveToFirst(); it.getInt(0) }
        val teamsFirst = app.teamDao.getAllTeams().first()
        // On first open the seed data holds teams 1 and 2 and four coaches.
        assertEquals(listOf(1, 2), teamsFirst.map { it.id }.sorted())
        assertEquals(4, count(app.database, "SELECT COUNT(*) FROM coaches"))

        // Drops the open singletons so that getDatabase builds a new database on the same app;
        // equal counts after the reopen show that seeding does not insert its rows a second time.
        clearSingletons()
        val reopened = AppDatabase.getDatabase(app)
        assertEquals(2, count(reopened, "SELECT COUNT(*) FROM teams"))
        assertEquals(4, count(reopened, "SELECT COUNT(*) FROM coaches"))
        // All four seeded coaches are linked to team 1, and still only once after the reopen.
        assertEquals(4, count(reopened, "SELECT COUNT(*) FROM team_coach_cross_ref WHERE team_id = 1"))
    }

    @Test
    fun removedCoachAndOtherTeamsPlayerStayOutOfTeamOneAfterReopen() = runBlocking {
        // Deletes one seeded coach, chosen by username, and links a new player only to team 2;
        // both changes must survive the reopen below instead of being undone by seeding.
        app.coachDao.deleteCoach(app.coachDao.getAllCoaches().first().single { it.username == "sam" })
        val id = app.playerDao.savePlayerWithPositions(
            Player(firstName = "Ann", lastName = "Lee", jerseyNumber = 9, birthYear = 2014, createdAt = null, updatedAt = null), emptyList())
        app.playerDao.insertTeamPlayerCrossRef(TeamPlayerCrossRef(teamId = 2, playerId = id))

        clearSingletons()
        val reopened = AppDatabase.getDatabase(app)
        // Team 1 must have no players, so the player linked to team 2 was not attached to team 1
        // when the database was opened again.
        assertTrue(reopened.playerDao().getAllPlayersWithPositionsByTeam(1).first().isEmpty())
        // Only the three remaining seed coaches are expected; the deleted one is not restored.
        assertEquals(listOf("alex", "jordan", "taylor"), reopened.coachDao().getAllCoaches().first().map { it.username }.sorted())
    }
}
