/*
 * These tests run MainActivity through the Compose semantics tree, one coach job per test. Helpers
 * build SemanticsMatchers, wait up to 5 s for a match, then act on the first one. Results are
 * checked twice: as text on screen, and by reading the app's DAOs with runBlocking. File picking
 * is answered through Robolectric's shadow of the activity. Shared exports are read back from the
 * chooser intent the app starts. The storage rule wraps the compose rule, so each test opens on
 * fresh storage before MainActivity launches.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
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
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Squad and admin jobs run from MainActivity as a coach runs them: past onboarding, through the
 * Squad tab or the drawer, acting on the screens and reading the screen or the app's database.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = PHONE)
class SquadJobsTest {
    /**
     * Order 0 makes this the outer rule, so it is in place before the compose rule at order 1
     * launches the activity, and it still holds while that activity runs.
     */
    @get:Rule(order = 0)
    val storage = FreshStorage()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so each read goes through the rule's current activity. The cast fails the
     * test if the application is not a PracticePlannerApp.
     */
    private val app get() = rule.activity.application as PracticePlannerApp

    // ── driving the screens (dialogs holding a text field go through dialogInput/dialogTap) ──
    private fun count(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().size
    /**
     * Polls cond until it holds and fails the test after 5000 ms, so every wait below is bounded.
     */
    private fun waitFor(cond: () -> Boolean) = rule.waitUntil(5_000, cond)
    /**
     * With substring = true, a shorter expected text such as "Imported 2 players. 1 skipped:"
     * still matches the full message on screen.
     */
    private fun shows(text: String) = rule.shows(text, substring = true)
    private fun waitShown(text: String) = waitFor { shows(text) }
    /**
     * Waits for at least one match, then always acts on the first match, index 0.
     */
    private fun tap(m: SemanticsMatcher) {
        waitFor { count(m) > 0 }
        // Scrolling is attempted only when a match sits under a scrollable node, so
        // performScrollTo is never asked to scroll a node that has nothing to scroll it.
        if (count(m and hasAnyAncestor(hasScrollAction())) > 0) rule.onAllNodes(m)[0].performScrollTo()
        rule.onAllNodes(m)[0].performClick()
    }
    /**
     * hasClickAction skips plain text with the same words, so "Import" taps the button rather than
     * a label.
     */
    private fun tap(text: String) = tap(hasText(text) and hasClickAction())
    /**
     * Limits a matcher to nodes under a dialog, so a "Delete" confirm is not confused with a
     * same-text node behind the dialog.
     */
    private fun inDialog(m: SemanticsMatcher) = m and hasAnyAncestor(isDialog())
    /**
     * isSelectable picks the filter chip over any other node showing the same text, such as a "GK"
     * or "2010" in a player row.
     */
    private fun chip(text: String) = hasText(text) and isSelectable()
    /**
     * Matches an editable field whose text includes the label. onNode then requires exactly one
     * such field.
     */
    private fun type(label: String, text: String) {
        val m = hasSetTextAction() and hasText(label, substring = true)
        waitFor { count(m) > 0 }
        // The field is cleared first so it ends holding exactly text. For example, Jersey goes
        // from 7 to 10, not 710.
        rule.onNode(m).performTextClearance()
        rule.onNode(m).performTextInput(text)
    }
    /**
     * Matches icon-only buttons, which carry no Text and no ContentDescription. Tests tell them
     * apart by position (onLast) or by their parent.
     */
    private val unlabeledButton = SemanticsMatcher("button without label") {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            it.config.getOrNull(SemanticsProperties.Text) == null &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) == null
    }
    /**
     * Requiring Role.Tab keeps the "Squad" tab apart from any heading with the same word.
     */
    private fun tab(label: String) = tap(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

    // ── files in and out ─────────────────────────────────────────────────
    /** Answers the open GetContent picker with [csv] as the picked file. */
    private fun pick(name: String, csv: String) {
        // The CSV is written into the app's own cache dir before its URI is handed back.
        val file = File(app.cacheDir, name).apply { writeText(csv) }
        // Must follow the tap that opened the picker. Otherwise there is no started-for-result
        // intent to answer, and the next line fails.
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Delivers RESULT_OK with the file's URI to the activity, as the picker would.
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(readableUri(file)))
    }

    /** The CSV file offered by the last share chooser, as the FileProvider URI names it. */
    private fun sharedCsv(): File {
        // Drains started activities until the first chooser. Earlier non-chooser intents are
        // consumed, and first() throws if no chooser was started. Each export in dataAdminJob
        // therefore reads its own chooser.
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/csv", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Only URIs from the app's own FileProvider authority are accepted.
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        return File(app.cacheDir, uri.path!!).also { assertTrue(it.path, it.isFile) }
    }

    // ── database reads ───────────────────────────────────────────────────
    private fun <T> db(block: suspend () -> T): T = runBlocking { block() }
    /**
     * The active team id is read at each call, so the squad is scoped to whichever team is active
     * then.
     */
    private fun squad(): List<PlayerWithPositions> = db { app.playerDao.getAllPlayersWithPositionsByTeam(app.appPreferences.activeTeamId.value).first() }
    /**
     * Returns null when nobody has that first name, and also when more than one does.
     */
    private fun squadMember(first: String) = squad().singleOrNull { it.player.firstName == first }

    @Test
    fun rosterJob() {
        rule.finishOnboarding()
        tab("Squad")
        waitShown("No Players Found")

        // A player without a first name is not saved: the dialog stays open for it.
        rule.onAllNodes(unlabeledButton).onLast().performClick()
        rule.dialogInput("Last Name", "Aalto")
        rule.dialogTap("Save")
        // Read straight after Save with no wait: the failed save leaves the dialog open for the
        // next inputs.
        assertTrue(squad().isEmpty())
        rule.dialogInput("First Name", "Ada")
        rule.dialogInput("Jersey Number", "7")
        rule.dialogInput("Birth Year", "2010")
        // ST, tapped first, is the expected primary. CM becomes the only secondary, as asserted
        // below.
        rule.dialogTap("ST") // the first position picked becomes the primary one
        rule.dialogTap("CM")
        rule.dialogTap("Save")
        waitShown("Ada Aalto")

        // The last icon-only button is again taken as the add-player button.
        rule.onAllNodes(unlabeledButton).onLast().performClick()
        rule.dialogInput("First Name", "Bo")
        rule.dialogInput("Last Name", "Abbott")
        rule.dialogInput("Jersey Number", "9")
        rule.dialogInput("Birth Year", "2011")
        rule.dialogTap("GK")
        rule.dialogTap("Save")
        waitShown("Bo Abbott")
        val ada = squadMember("Ada")!!
        assertEquals(listOf(7, 2010), listOf(ada.player.jerseyNumber, ada.player.birthYear))
        assertEquals("ST", ada.primaryPosition)
        assertEquals(listOf("CM"), ada.secondaryPositions)

        // With nobody inactive the Inactive filter shows an empty list, and the status chips stay to go back.
        tap(chip("Inactive"))
        waitShown("No Players Found")
        tap(chip("Active"))
        waitShown("Ada Aalto")

        // Filters: position, then birth year; tapping a selected chip again clears it.
        tap(chip("GK"))
        // A GK filter leaves only Bo, the sole goalkeeper.
        waitFor { !shows("Ada Aalto") && shows("Bo Abbott") }
        // Tapping GK again clears it first, so the year filter below is not combined with it.
        tap(chip("GK"))
        tap(chip("2010"))
        waitFor { shows("Ada Aalto") && !shows("Bo Abbott") }
        tap(chip("All Years"))
        waitShown("Bo Abbott")

        // Edit Ada: a new number, and off the active roster.
        tap(unlabeledButton and hasParent(hasText("Ada Aalto")))
        waitShown("Edit Player Profile")
        type("Jersey", "10")
        // The first toggleable node on the edit screen is taken to be the active switch.
        tap(isToggleable())
        tap("Save")
        // Waits on the database because the save completes after the tap.
        waitFor { squadMember("Ada")?.player?.isActive == false }
        assertEquals(10, squadMember("Ada")!!.player.jerseyNumber)
        // Once inactive, Ada drops out of the Active-filtered list.
        waitFor { shows("Bo Abbott") && !shows("Ada Aalto") }
        tap(chip("Inactive"))
        waitFor { shows("Ada Aalto") && !shows("Bo Abbott") }

        // Delete Ada.
        tap(unlabeledButton and hasParent(hasText("Ada Aalto")))
        tap("Delete Player")
        tap("Löschen")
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
        waitShown("Cy Adams")
        val cy = squadMember("Cy")!!
        // "LB;CB" with primary CB gives positions CB and LB, so CB is not stored twice.
        assertEquals(listOf("CB", "LB"), cy.positions.map { it.position })
        assertEquals("CB", cy.primaryPosition)
        // Di's blank primary position comes out as CM.
        assertEquals("CM", squadMember("Di")!!.primaryPosition)
        assertFalse(squadMember("Di")!!.player.isActive)
        // Sorted, because the squad's order is not part of the check.
        assertEquals(listOf("Abbott", "Adams", "Ames"), squad().map { it.player.lastName }.sorted())

        // Template download: written under cacheDir/csvs and offered through the FileProvider.
        tap("Import")
        tap(inDialog(hasText("Download Template")))
        val template = sharedCsv()
        assertEquals(File(File(app.cacheDir, "csvs"), "PracticePlanner_Player_Template.csv"), template)
        assertTrue(template.readText().startsWith("First Name,Last Name,Jersey Number,Primary Position"))
        tap("Close")
    }

    /**
     * The two players are written directly through the DAOs and linked to the active team. ids
     * holds what savePlayerWithPositions returns, used as the player id in the note lookups.
     */
    @Test
    fun playerEvaluationJob() {
        rule.finishOnboarding()
        val ids = db {
            listOf("Ada" to "Aalto", "Bo" to "Abbott").map { (f, l) ->
                app.playerDao.savePlayerWithPositions(
                    Player(firstName = f, lastName = l, jerseyNumber = 7, birthYear = 2010, createdAt = null, updatedAt = null),
                    listOf(PlayerPosition(0, "ST", isPrimary = true))
                ).also { app.teamDao.insertTeamPlayerCrossRef(TeamPlayerCrossRef(app.appPreferences.activeTeamId.value, it)) }
            }
        }
        fun openPlayer(name: String) {
            tap(hasText(name) and hasClickAction())
            waitShown("Player Evaluation")
        }
        tab("Squad")
        openPlayer("Ada Aalto")
        type("General Notes", "Reads the game")
        type("Strengths", "Quick feet")
        type("Areas to Improve", "Weak left foot")
        tap("Save Evaluation")
        // A note row for Ada appearing in the database confirms the save, not just the screen.
        waitFor { db { app.playerNoteDao.getNotesForPlayer(ids[0]).first() } != null }
        waitShown("by Coach")

        // Notes belong to their player: Bo's are empty; Ada's come back.
        tap(hasContentDescription("Back"))
        openPlayer("Bo Abbott")
        // Checked without waiting, right after Bo's page shows "Player Evaluation".
        assertFalse(shows("Quick feet"))
        tap(hasContentDescription("Back"))
        openPlayer("Ada Aalto")
        waitFor { shows("Reads the game") && shows("Quick feet") && shows("Weak left foot") }

        tap("Delete Evaluation")
        tap(inDialog(hasText("Delete")))
        waitFor { !shows("Quick feet") }
        assertNull(db { app.playerNoteDao.getNotesForPlayer(ids[0]).first() })

        // Bio: a blank first name is not saved (the dialog stays); a real one is.
        tap("Edit Bio")
        // Entering "" empties the field. The Save that follows leaves the dialog open for the next
        // inputs.
        rule.dialogInput("First Name", "")
        rule.dialogTap("Save")
        rule.dialogInput("First Name", "Adele")
        rule.dialogInput("Jersey Number", "11")
        rule.dialogTap("Save")
        waitShown("Adele Aalto")
        waitShown("#11 • Born 2010")
        assertEquals(11, db { app.playerDao.getPlayerWithPositionsById(ids[0]).first() }!!.player.jerseyNumber)
    }

    @Test
    fun coachesJob() {
        rule.finishOnboarding()
        rule.drawerItem("Manage Coaches")
        waitShown("Coaches")
        fun coaches() = db { app.coachDao.getAllCoaches().first() }
        // Counts below are relative to before, so coaches that already exist do not affect the
        // checks.
        val before = coaches().size

        // A blank name adds nobody.
        tap(hasContentDescription("Add Coach"))
        rule.dialogTap("Save")
        assertEquals(before, coaches().size)

        tap(hasContentDescription("Add Coach"))
        rule.dialogInput("Coach Display Name *", "Pat Lee")
        rule.dialogInput("Role", "Head Coach")
        rule.dialogTap("Save")
        waitShown("Pat Lee")
        tap(hasContentDescription("Add Coach"))
        rule.dialogInput("Coach Display Name *", "Sam Roe")
        rule.dialogTap("Save")
        waitShown("Sam Roe")
        assertEquals(before + 2, coaches().size)
        // Sam was saved with no role entered and comes back as "Assistant Coach".
        assertEquals("Assistant Coach", coaches().single { it.displayName == "Sam Roe" }.role)

        // Matches m when its parent also has a child with the name's text, meaning a control in
        // the same card as that name.
        fun inCardOf(name: String, m: SemanticsMatcher) = m and hasParent(hasAnyChild(hasText(name)))
        tap(inCardOf("Pat Lee", hasContentDescription("Edit Coach")))
        rule.dialogInput("Coach Display Name *", "Pat Lane")
        rule.dialogTap("Save")
        waitShown("Pat Lane")

        tap(inCardOf("Sam Roe", isToggleable()))
        waitFor { !coaches().single { it.displayName == "Sam Roe" }.isActive }
        waitShown("Inactive")

        tap(inCardOf("Pat Lane", hasContentDescription("Delete Coach")))
        tap(inDialog(hasText("Delete")))
        // Waits on the database until no coach name starts with "Pat". The count then shows
        // exactly one of the two added coaches remains.
        waitFor { coaches().none { it.displayName.startsWith("Pat") } }
        assertEquals(before + 1, coaches().size)
        assertFalse(shows("Pat Lane"))

        // The planner's coach menus list the coaches as they are now.
        tab("Practice")
        // Uses the first drill in the bank, whatever it is, so the test does not depend on drill
        // names.
        val drill = db { app.drillDao.getAllDrills().first() }.first()
        rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasContentDescription("Add ${drill.drillName}"))
        tap(hasContentDescription("Add ${drill.drillName}"))
        rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(drill.description!!))
        // A touch gesture at the description text, not performClick, which needs a click action on
        // the matched node itself.
        rule.onNode(hasText(drill.description!!)).performTouchInput { click() } // opens the drill's details
        rule.dialogTap("Lead Coach")
        // Pat Lane was deleted, so tapping that menu entry must fail. runCatching turns the
        // failure into a check.
        assertTrue(runCatching { rule.dialogTap("Pat Lane (Head Coach)") }.isFailure)
        rule.dialogTap("Sam Roe (Assistant Coach)")
        rule.dialogTap("Done")
        waitShown("Lead: Sam Roe | Setup: ")
    }

    @Test
    fun dataAdminJob() {
        rule.finishOnboarding()
        rule.drawerItem("Data Admin")
        waitShown("Data Administration")
        val teams = db { app.teamDao.getAllTeams().first() }.size
        val drills = db { app.drillDao.getAllDrills().first() }
        // The expected team and drill counts come from the database, so only the player count is
        // fixed at 0.
        waitFor { shows("Players: 0") && shows("Teams: $teams") && shows("Drills: ${drills.size}") }

        tap("Import Players from CSV")
        // "cy,ADAMS" repeats Cy Adams within the same file, ignoring case, and is the one skipped
        // row.
        pick("players.csv", "First Name,Last Name\nCy,Adams\nDi,Ames\ncy,ADAMS\n")
        waitShown("Imported 2 players. 1 skipped:")
        waitShown("Players: 2")

        // A drill already in the bank is skipped and reported.
        tap("Import Drills from CSV")
        // The middle row reuses the first existing drill's name and is skipped. The quoted
        // description holds a comma inside one field.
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
        // Two players plus a header row make 3 lines.
        assertEquals(3, sharedCsv().readLines().size)
        tap("Export Teams CSV ($teams)")
        assertEquals(teams + 1, sharedCsv().readLines().size)
        tap("Export Master Drills CSV (${drills.size + 2})")
        // The quoted description comes back out with the same quoting it went in with.
        assertTrue(sharedCsv().readText().contains("Shadow Play,Shape,15,\"Walk, then jog\",,No"))
    }
}
