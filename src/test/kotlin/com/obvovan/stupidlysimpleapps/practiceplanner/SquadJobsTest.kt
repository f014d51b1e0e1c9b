package com.obvovan.stupidlysimpleapps.practiceplanner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerWithPositions
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Squad and admin jobs run from MainActivity as a coach runs them: past onboarding, through the
 * Squad tab or the drawer, acting on the screens and reading the screen or the app's database.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class SquadJobsTest {
    @get:Rule(order = 0)
    val fresh = object : ExternalResource() {
        override fun before() = clearSingletons()
        override fun after() = clearSingletons()
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application as PracticePlannerApp

    // ── driving the screens ──────────────────────────────────────────────
    private fun count(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().size
    private fun waitFor(cond: () -> Boolean) = rule.waitUntil(5_000, cond)
    private fun shows(text: String) = count(hasText(text, substring = true)) > 0
    private fun waitShown(text: String) = waitFor { shows(text) }
    private fun tap(m: SemanticsMatcher) {
        waitFor { count(m) > 0 }
        rule.onAllNodes(m)[0].performScrollTo().performClick()
    }
    private fun tap(text: String) = tap(hasText(text) and hasClickAction())
    private fun inDialog(m: SemanticsMatcher) = m and hasAnyAncestor(isDialog())
    private fun chip(text: String) = hasText(text) and isSelectable()
    private fun field(label: String) = hasSetTextAction() and hasText(label, substring = true)
    private fun type(label: String, text: String, dialog: Boolean = false) {
        val m = if (dialog) inDialog(field(label)) else field(label)
        waitFor { count(m) > 0 }
        rule.onNode(m).performTextClearance()
        if (text.isNotEmpty()) rule.onNode(m).performTextInput(text)
    }
    private val unlabeledButton = SemanticsMatcher("button without label") {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            it.config.getOrNull(SemanticsProperties.Text) == null &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) == null
    }

    private fun startPastOnboarding() {
        tap("Use base drills"); tap("Skip team"); tap("Continue")
        waitFor { app.appPreferences.hasCompletedOnboarding }
    }
    private fun tab(label: String) = tap(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
    private fun drawer(item: String) { tap(hasContentDescription("Open menu")); tap(item) }

    // ── files in and out ─────────────────────────────────────────────────
    /** Answers the open GetContent picker with [csv] as a picked file:// URI. */
    private fun pick(name: String, csv: String) {
        val file = File(app.cacheDir, name).apply { writeText(csv) }
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The CSV file offered by the last share chooser, as the FileProvider URI names it. */
    private fun sharedCsv(): File {
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/csv", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        return File(app.cacheDir, uri.path!!).also { assertTrue(it.path, it.isFile) }
    }

    // ── database reads ───────────────────────────────────────────────────
    private fun <T> db(block: suspend () -> T): T = runBlocking { block() }
    private fun squad(): List<PlayerWithPositions> = db { app.playerDao.getAllPlayersWithPositionsByTeam(app.appPreferences.activeTeamId.value).first() }
    private fun squadMember(first: String) = squad().singleOrNull { it.player.firstName == first }

    @Test
    fun rosterJob() {
        startPastOnboarding()
        tab("Squad")
        waitShown("No Players Found")

        // A player without a name is not saved: the dialog stays open.
        rule.onAllNodes(unlabeledButton).onLast().performClick()
        waitShown("Add New Player")
        type("Last Name", "Aalto", dialog = true)
        tap(inDialog(hasText("Save")))
        assertTrue(shows("Add New Player"))
        assertTrue(squad().isEmpty())

        type("First Name", "Ada", dialog = true)
        type("Jersey Number", "7", dialog = true)
        type("Birth Year", "2010", dialog = true)
        tap(inDialog(chip("CM"))); tap(inDialog(chip("ST")))
        rule.onAllNodes(inDialog(chip("ST")))[1].performClick() // primary position row
        tap(inDialog(hasText("Save")))
        waitShown("Ada Aalto")

        rule.onAllNodes(unlabeledButton).onLast().performClick()
        type("First Name", "Bo", dialog = true)
        type("Last Name", "Abbott", dialog = true)
        type("Jersey Number", "9", dialog = true)
        type("Birth Year", "2011", dialog = true)
        tap(inDialog(chip("GK")))
        tap(inDialog(hasText("Save")))
        waitShown("Bo Abbott")
        val ada = squadMember("Ada")!!
        assertEquals(listOf(7, 2010), listOf(ada.player.jerseyNumber, ada.player.birthYear))
        assertEquals("ST", ada.primaryPosition)
        assertEquals(listOf("CM"), ada.secondaryPositions)

        // Filters: position, then birth year; tapping a selected chip again clears it.
        tap(chip("GK"))
        waitFor { !shows("Ada Aalto") && shows("Bo Abbott") }
        tap(chip("GK"))
        tap(chip("2010"))
        waitFor { shows("Ada Aalto") && !shows("Bo Abbott") }
        tap(chip("All Years"))
        waitShown("Bo Abbott")

        // Edit Ada: new number, off the active roster.
        tap(unlabeledButton and hasParent(hasText("Ada Aalto")))
        waitShown("Edit Player Profile")
        type("Jersey", "10")
        tap(isToggleable())
        tap("Save")
        waitFor { squadMember("Ada")?.player?.isActive == false }
        assertEquals(10, squadMember("Ada")!!.player.jerseyNumber)
        waitFor { shows("Bo Abbott") && !shows("Ada Aalto") }
        tap(chip("Inactive"))
        waitFor { shows("Ada Aalto") && !shows("Bo Abbott") }

        // Delete Ada.
        tap(unlabeledButton and hasParent(hasText("Ada Aalto")))
        tap("Delete Player")
        tap(inDialog(hasText("Löschen")))
        waitFor { squadMember("Ada") == null }
        waitShown("Bo Abbott")

        // CSV import: two good rows, a duplicate of Bo and a row without a first name.
        tap("Import")
        tap("Choose CSV File")
        pick(
            "players.csv",
            "First Name,Last Name,Jersey Number,Primary Position,Secondary Positions,Birth Year,Active Status\n" +
                "Cy,Adams,4,CB,LB;CB,2012,Active\nbo,abbott,9,GK,,2011,Active\n,Nofirst,3,ST,,2012,Active\nDi,Ames,5,,,,Inactive\n"
        )
        waitShown("Imported 2 players. 1 skipped:\n'bo abbott' - Duplicate player already in squad")
        val cy = squadMember("Cy")!!
        assertEquals(listOf("CB", "LB"), cy.positions.map { it.position })
        assertEquals("CB", cy.primaryPosition)
        assertEquals("CM", squadMember("Di")!!.primaryPosition)
        assertFalse(squadMember("Di")!!.player.isActive)
        assertEquals(listOf("Ames", "Abbott", "Adams").sorted(), squad().map { it.player.lastName }.sorted())
        waitShown("Cy Adams")

        // Template download: written under cacheDir/csvs and offered through the FileProvider.
        tap("Import")
        tap(inDialog(hasText("Download Template")))
        val template = sharedCsv()
        assertEquals(File(File(app.cacheDir, "csvs"), "PracticePlanner_Player_Template.csv"), template)
        assertTrue(template.readText().startsWith("First Name,Last Name,Jersey Number,Primary Position"))
        tap("Close")
    }

    @Test
    fun playerEvaluationJob() {
        startPastOnboarding()
        val ids = db {
            listOf("Ada" to "Aalto", "Bo" to "Abbott").map { (f, l) ->
                app.playerDao.savePlayerWithPositions(
                    Player(firstName = f, lastName = l, jerseyNumber = 7, birthYear = 2010, createdAt = null, updatedAt = null),
                    listOf(PlayerPosition(0, "ST", isPrimary = true))
                ).also { app.teamDao.insertTeamPlayerCrossRef(TeamPlayerCrossRef(app.appPreferences.activeTeamId.value, it)) }
            }
        }
        tab("Squad")
        tap(hasText("Ada Aalto", substring = true) and hasClickAction())
        waitShown("Player Evaluation")
        type("General Notes", "Reads the game")
        type("Strengths", "Quick feet")
        type("Areas to Improve", "Weak left foot")
        tap("Save Evaluation")
        waitFor { db { app.playerNoteDao.getNotesForPlayer(ids[0]).first() } != null }
        waitShown("by Coach")

        // Notes belong to their player: Bo's are empty.
        tap(hasContentDescription("Back"))
        tap(hasText("Bo Abbott", substring = true) and hasClickAction())
        waitShown("Player Evaluation")
        assertFalse(shows("Quick feet"))
        tap(hasContentDescription("Back"))
        tap(hasText("Ada Aalto", substring = true) and hasClickAction())
        waitFor { shows("Reads the game") && shows("Quick feet") && shows("Weak left foot") }

        tap("Delete Evaluation")
        tap(inDialog(hasText("Delete")))
        waitFor { !shows("Quick feet") }
        assertNull(db { app.playerNoteDao.getNotesForPlayer(ids[0]).first() })

        // Bio: a blank first name is not saved; a real one is.
        tap("Edit Bio")
        type("First Name", "", dialog = true)
        tap(inDialog(hasText("Save")))
        assertTrue(count(isDialog()) > 0)
        type("First Name", "Adele", dialog = true)
        type("Jersey", "11", dialog = true)
        tap(inDialog(hasText("Save")))
        waitShown("Adele Aalto")
        waitShown("#11 • Born 2010")
        assertEquals(11, db { app.playerDao.getPlayerWithPositionsById(ids[0]).first() }!!.player.jerseyNumber)
    }

    @Test
    fun coachesJob() {
        startPastOnboarding()
        drawer("Manage Coaches")
        waitShown("Coaches")
        fun coaches() = db { app.coachDao.getAllCoaches().first() }
        val before = coaches().size

        // A blank name adds nobody.
        tap(hasContentDescription("Add Coach"))
        tap(inDialog(hasText("Save")))
        waitFor { count(isDialog()) == 0 }

        tap(hasContentDescription("Add Coach"))
        type("Coach Display Name", "Pat Lee", dialog = true)
        type("Role", "Head Coach", dialog = true)
        tap(inDialog(hasText("Save")))
        waitShown("Pat Lee")
        tap(hasContentDescription("Add Coach"))
        type("Coach Display Name", "Sam Roe", dialog = true)
        tap(inDialog(hasText("Save")))
        waitShown("Sam Roe")
        assertEquals(before + 2, coaches().size)
        assertEquals("Assistant Coach", coaches().single { it.displayName == "Sam Roe" }.role)

        fun inCardOf(name: String, m: SemanticsMatcher) = m and hasParent(hasAnyChild(hasText(name)))
        tap(inCardOf("Pat Lee", hasContentDescription("Edit Coach")))
        type("Coach Display Name", "Pat Lane", dialog = true)
        tap(inDialog(hasText("Save")))
        waitShown("Pat Lane")

        tap(inCardOf("Sam Roe", isToggleable()))
        waitFor { coaches().single { it.displayName == "Sam Roe" }.isActive.not() }
        waitShown("Inactive")

        tap(inCardOf("Pat Lane", hasContentDescription("Delete Coach")))
        tap(inDialog(hasText("Delete")))
        waitFor { coaches().none { it.displayName.startsWith("Pat") } }
        assertEquals(before + 1, coaches().size)
        assertFalse(shows("Pat Lane"))
        // TODO planner coach lists
    }

    @Test
    fun dataAdminJob() {
        startPastOnboarding()
        drawer("Data Admin")
        waitShown("Data Administration")
        val teams = db { app.teamDao.getAllTeams().first() }.size
        val drills = db { app.drillDao.getAllDrills().first() }
        waitFor { shows("Players: 0") && shows("Teams: $teams") && shows("Drills: ${drills.size}") }

        tap("Import Players from CSV")
        pick("players.csv", "First Name,Last Name\nCy,Adams\nDi,Ames\ncy,ADAMS\n")
        waitShown("Imported 2 players. 1 skipped:")
        waitShown("Players: 2")

        // A drill already in the bank is skipped and reported.
        tap("Import Drills from CSV")
        pick(
            "drills.csv",
            "Drill Name,Category,Duration (mins),Description,Image Data,Favorite\n" +
                "Rondo Six,Passing,12,Keep the ball,,Yes\n${drills.first().drillName},General,10,,,No\nShadow Play,Shape,15,\"Walk, then jog\",,No\n"
        )
        waitShown("Imported 2 drills. 1 skipped:")
        waitShown("Drills: ${drills.size + 2}")
        tap("Dismiss")
        waitFor { !shows("skipped") }

        tap("Export Players CSV (2)")
        assertEquals(3, sharedCsv().readLines().size)
        tap("Export Teams CSV ($teams)")
        assertEquals(teams + 1, sharedCsv().readLines().size)
        tap("Export Master Drills CSV (${drills.size + 2})")
        val exported = sharedCsv().readText()
        assertTrue(exported.contains("Shadow Play,Shape,15,\"Walk, then jog\",,No"))
    }
}
