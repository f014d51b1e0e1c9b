/*
 * Checks MainActivity's navigation and team handling end to end. This covers onboarding on first
 * and later starts, the Home tiles, the bottom tabs and the drawer, and creating teams with and
 * without a roster file. It also covers editing and deleting a team, and a practice file opened
 * through an ACTION_VIEW intent. Each test passes onboarding and then asserts both on text shown
 * on screen and on rows read back through the app's DAOs and the active-team preference.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = PHONE)
class MainActivityTest {
    @get:Rule(order = 0)
    val storage = FreshStorage()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Reached through the running activity, so it can only be used once the activity rule has
     * launched.
     */
    private val app get() = rule.activity.application as PracticePlannerApp

    @Test
    fun firstStartShowsOnboardingThenHomeAndSecondStartGoesStraightHome() {
        rule.waitForText("Welcome to Practice Planner")
        rule.finishOnboarding()
        assertFalse(rule.shows("Welcome to Practice Planner"))

        // Closing the rule's scenario before relaunching leaves only the new activity, which must
        // open on Home, so finished onboarding outlives the first activity.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("USAB Practice Planner")
            assertFalse(rule.shows("Welcome to Practice Planner"))
        }
    }

    @Test
    fun homeTilesOpenTheirTabs() {
        rule.finishOnboarding()
        // Each tile is paired with a text its destination shows. Going back Home between tiles
        // puts the next tile on screen again, and performScrollTo reaches tiles below the fold.
        for ((tile, screen) in listOf(
            "CREATING A NEW PRACTICE" to "Practice Roadmap",
            "VIEWING SAVED PRACTICES" to "Saved Practices",
            "CREATING A NEW GAME DRILL" to "Save Drill",
            "VIEWING SAVED GAME DRILLS" to "Search drills...",
            "ADDING A TEAM OR PLAYER" to "Your Teams",
            "VIEWING AND EDITING LISTS" to "Coaches",
            "INFORMATION AND REPORTS" to "Drill Analytics",
        )) {
            rule.onNode(hasText(tile)).performScrollTo().performClick()
            rule.waitForText(screen)
            rule.bottomTab("Home")
            rule.waitForText("USAB Practice Planner")
        }
    }

    @Test
    fun drawerAndTabsNavigateAndTheTeamSwitcherChangesWhatTheTabsShow() {
        // Onboarding names the coach's own team here; a second team is inserted directly so the
        // switcher has somewhere to go.
        rule.finishOnboarding("Maple Rovers")
        runBlocking { app.teamDao.insertTeam(Team(name = "Harbor FC")) }
        for ((tab, screen) in listOf("Practice" to "Practice Roadmap", "Drills" to "Drill Bank", "Squad" to "Roster", "Home" to "USAB Practice Planner")) {
            rule.bottomTab(tab)
            rule.waitForText(screen)
        }
        // Each drawer item is checked by a text its screen shows; for Manage Players that text is
        // a name from the roster.
        for ((item, screen) in listOf("Archived Plans" to "Saved Practices", "Manage Teams" to "Your Teams", "Manage Coaches" to "Coaches",
                "Edit Categories" to "Manage Categories", "Data Admin" to "Data Administration", "Manage Players" to "Aiden Archer")) {
            rule.drawerItem(item)
            rule.waitForText(screen)
        }

        rule.openDrawer()
        rule.onNode(hasContentDescription("Switch team")).performClick()
        // onFirst allows the team name to match more than one node.
        rule.onAllNodes(hasText("Harbor FC")).onFirst().performClick()
        rule.waitForText("Viewing: Harbor FC")
        // The tabs now follow the new team, which has no players.
        rule.waitForText("No Players Found")
        // The switch is stored: the active team id in preferences now resolves to the chosen team.
        assertEquals("Harbor FC", runBlocking { app.teamDao.getTeamById(app.appPreferences.activeTeamId.value).first()?.name })
    }

    @Test
    fun createTeamsWithAndWithoutRosterCsvThenEditAndDeleteOne() {
        rule.finishOnboarding()
        rule.drawerItem("Manage Teams")
        rule.onNode(hasContentDescription("Add Team")).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Harbor FC")
        rule.tap("Create")
        rule.waitForText("Viewing: Harbor FC")

        val csv = File(rule.activity.cacheDir, "roster.csv").apply {
            // A header row and two players; the file's URI is handed back below as the picker's
            // result.
            writeText("First Name,Last Name,Jersey Number,Primary Position,Birth Year\nMia,Stone,7,ST,2013\nLeo,Park,4,CB,2013\n")
        }
        rule.onNode(hasContentDescription("Add Team")).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Lakeside")
        rule.tap("Import from CSV")
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(readableUri(csv)))
        rule.tap("Create")
        rule.waitForText("Viewing: Lakeside")
        // The import is polled until both players belong to the new active team; sorting makes the
        // check independent of insert order.
        rule.waitUntil(5000) {
            runBlocking { app.playerDao.getAllPlayersWithPositionsByTeam(app.appPreferences.activeTeamId.value).first() }
                .map { it.player.firstName }.sorted() == listOf("Leo", "Mia")
        }

        // Index 0 is the first Edit Team button in the list, which here belongs to Harbor FC.
        rule.onAllNodes(hasContentDescription("Edit Team"))[0].performClick()
        rule.waitForText("Save Changes")
        // The field is found by its current text to clear it, and by its label once it is empty.
        rule.onNode(hasText("Harbor FC") and hasSetTextAction()).performTextClearance()
        rule.onNode(hasText("Team Name", substring = true) and hasSetTextAction()).performTextInput("Harbor United")
        rule.tap("Save Changes")
        rule.waitForText("Harbor United")

        rule.onAllNodes(hasContentDescription("Edit Team"))[0].performClick()
        rule.tap("Delete Team")
        rule.tap("Delete")
        rule.waitUntil(5000) { !rule.shows("Harbor United") }
        // What remains is the imported team and the placeholder team left by onboarding.
        assertEquals(listOf("Lakeside", "Practice Team"), runBlocking { app.teamDao.getAllTeams().first() }.map { it.name }.sorted())
    }

    @Test
    fun practiceFileIntentShowsImportDialogAndImportAddsPlanAndNewDrills() {
        rule.finishOnboarding()
        val file = File(rule.activity.cacheDir, "spring.practice").apply {
            // Rondo Square is not in the bank, while Passing Triangles is a base drill, so the
            // dialog counts one new drill.
            writeText("""{"date":"2026-05-01","notes":"Bring cones","title":"Spring Session","drills":[""" +
                """{"order":1,"mins":15,"name":"Rondo Square","desc":"Keep the ball"},{"order":2,"mins":20,"name":"Passing Triangles"}]}""")
        }
        // Delivers the file through onNewIntent on the running activity, as if another app had
        // opened it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        rule.waitForText("Import Practice Plan?")
        assertTrue(rule.shows("★ 1 new drill(s) will be added to your Drill Bank"))

        rule.tap("Import Plan")
        rule.waitForText("Spring Session")
        val rondo = runBlocking { app.drillDao.getAllDrillsList() }.single { it.drillName == "Rondo Square" }
        // The new drill is both added to the bank and linked to the active team.
        assertTrue(rondo.id in runBlocking { app.drillDao.getDrillIdsForTeam(app.appPreferences.activeTeamId.value).first() })
        val plan = runBlocking { app.practicePlanDao.getAllPracticePlansList() }.single { it.templateName == "Spring Session" }
        // Plan drills follow the file's order and mins fields.
        assertEquals(listOf("Rondo Square" to 15, "Passing Triangles" to 20),
            runBlocking { app.practicePlanDao.getDrillsForPlan(plan.id).first() }.map { it.drillName to it.minutes })
    }
}
