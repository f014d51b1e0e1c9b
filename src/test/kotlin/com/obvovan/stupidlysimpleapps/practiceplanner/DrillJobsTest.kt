/*
 * Drives the drill bank, the drill editor, the drill statistics and the category manager through
 * the Compose rule on MainActivity, and checks the results in Room through the app's DAOs. Each
 * test passes onboarding first and may seed rows with db. It then acts through small matcher
 * helpers (tap, waitFor, count) that poll with until, which idles the main looper so Room
 * callbacks can resume. The rules are ordered so storage is prepared before the activity starts.
 * Every test ends in noCrashes, which restores the thread's handler, clears the shared
 * DrillSelectionManager list and fails if any uncaught exception was recorded.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextRange
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchiveDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivePractice
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamDrillCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.util.DrillSelectionManager
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The drill jobs as a coach runs them from MainActivity, past onboarding, on the real app and database
 * (the bundled base drills and their categories are seeded by the app at start).
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
@OptIn(ExperimentalTestApi::class)
class DrillJobsTest {
    /**
     * Robolectric's single application object, typed as PracticePlannerApp by the generic
     * getApplicationContext; the activity runs in this same object, so its DAOs reach the same
     * database.
     */
    private val app: PracticePlannerApp = ApplicationProvider.getApplicationContext()

    /**
     * Order 0 makes this the outer rule, so it wraps the activity rule: its setup runs before
     * MainActivity launches and its teardown runs after the activity closes.
     */
    @get:Rule(order = 0)
    val storage = FreshStorage()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads app.drillDao afresh instead of keeping a value captured when the
     * test instance is built.
     */
    private val dao get() = app.drillDao

    /** What would crash the app on a device (an exception thrown in a view model's scope). */
    private val crashes = mutableListOf<Throwable>()
    /**
     * Captured when JUnit builds the test instance, before recordCrashes swaps in the recorder, so
     * noCrashes can put the original back.
     */
    private val defaultHandler = Thread.currentThread().uncaughtExceptionHandler

    /**
     * Replaces the test thread's handler so an uncaught exception on this thread is added to
     * crashes instead of ending the run.
     */
    @Before
    fun recordCrashes() = Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }

    @After
    fun noCrashes() {
        // The handler is restored and the selection list cleared before the assertion, so a
        // failing assertion leaves neither behind for the next test.
        Thread.currentThread().uncaughtExceptionHandler = defaultHandler
        // This list is process-wide state that outlives the test instance; emptying it keeps one
        // test's filtered ids out of the next.
        DrillSelectionManager.currentFilteredDrillIds = emptyList()
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /**
     * Picks out a dialog's button when the screen behind it has a button with the same text.
     */
    private val inDialog = hasAnyAncestor(isDialog())

    /**
     * Counts matches without asserting, so zero is a valid answer; onNode, by contrast, fails
     * unless exactly one node matches.
     */
    private fun count(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().size
    private fun waitFor(m: SemanticsMatcher) = until { count(m) > 0 }
    private fun waitGone(m: SemanticsMatcher) = until { count(m) == 0 }
    /**
     * Waits up to five seconds for at least one match, then clicks; onNode still fails if several
     * nodes match at that moment.
     */
    private fun tap(m: SemanticsMatcher) {
        waitFor(m)
        rule.onNode(m).performClick()
    }
    /**
     * Each matcher pairs text with a behaviour so plain labels with the same words are not picked.
     * hasText also reads editable text, so field matches a text field either by its label or by
     * its current contents.
     */
    private fun button(text: String) = hasText(text) and hasClickAction()
    /**
     * Limits a matcher to nodes under an ancestor showing the drill's name, which is how one
     * card's button is singled out in the list.
     */
    private fun onCard(drill: String, m: SemanticsMatcher) = m and hasAnyAncestor(hasText(drill))
    private fun chip(text: String) = hasText(text) and isSelectable()
    private fun field(label: String) = hasSetTextAction() and hasText(label)
    /**
     * Blocks the test thread until the suspend DAO call returns.
     */
    private fun <T> db(block: suspend () -> T): T = runBlocking { block() }

    /** Room writes resume on the main looper: it is run while waiting. */
    private fun until(condition: () -> Boolean) = rule.waitUntil(5_000) {
        // Each poll drains the main looper before checking, so posted work runs first; the wait
        // fails after 5 000 ms.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Every text on screen in tree order, dialogs last. */
    private fun texts(): List<String> =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    /** Past onboarding with the base drills and no team of one's own (placeholder team 2 active). */
    private fun start() = rule.finishOnboarding()

    private fun openDrills() {
        rule.bottomTab("Drills")
        // A base drill's name appearing is the sign that the bank's list has loaded.
        waitFor(hasText("Rondo 4v1"))
    }

    /**
     * Reads the table directly and returns null when no drill has exactly that name, which is how
     * deletions are checked.
     */
    private fun drill(name: String) = db { dao.getAllDrillsList().firstOrNull { it.drillName == name } }

    @Test
    fun drillBankListsSearchesFiltersFavoritesDeletesAndAddsToPlan() {
        start()
        // Onboarding left the placeholder team 2 active with every drill; this one belongs to another team.
        db {
            // Team 3 is not the active team, so this drill must not appear in the bank; that is
            // asserted below.
            val id = dao.insertDrill(Drill(drillName = "Keeper Reflexes", category = "Goalkeeping", categoryId = null,
                description = "Saves", defaultDuration = "10", createdBy = null, createdAt = null, imagePath = null)).toInt()
            dao.insertTeamDrillCrossRef(TeamDrillCrossRef(teamId = 3, drillId = id))
            // A description with an unclosed bold, as a coach may leave it.
            val overload = dao.insertDrill(Drill(drillName = "Overload Attack", category = "Shooting", categoryId = null,
                description = "3v2, **fast", defaultDuration = "10", createdBy = null, createdAt = null, imagePath = null)).toInt()
            // Linked to active team 2, so it is listed and its description is checked as rendered.
            dao.insertTeamDrillCrossRef(TeamDrillCrossRef(teamId = 2, drillId = overload))
        }
        openDrills()
        waitFor(hasText("Small-Sided Scrimmage"))
        // The unclosed marker's asterisks do not show; the description renders as plain words.
        waitFor(hasText("3v2, fast"))
        assertEquals(0, count(hasText("Keeper Reflexes")))

        // Search matches names and descriptions; clearing it restores the list.
        rule.onNode(hasSetTextAction()).performTextInput("defender")
        // Among the base drills only the two counted below contain the search term, so Passing
        // Triangles drops out.
        waitGone(hasText("Passing Triangles"))
        assertEquals(1, count(hasText("Rondo 4v1")))
        assertEquals(1, count(hasText("1v1 to Goal")))
        tap(hasContentDescription("Clear search"))
        waitFor(hasText("Passing Triangles"))

        // The click is checked twice: through the stored flag and through the card's icon
        // switching to the remove action.
        tap(onCard("Passing Triangles", hasContentDescription("Add to favorites")))
        until { drill("Passing Triangles")!!.isFavorite }
        waitFor(onCard("Passing Triangles", hasContentDescription("Remove from favorites")))

        // A category narrows the list; with favorites on, the category no longer applies (as the view model says).
        tap(chip("Possession"))
        waitGone(hasText("Passing Triangles"))
        assertEquals(1, count(hasText("Rondo 4v1")))
        // With Possession still chosen, turning favourites on shows Passing Triangles, which is
        // outside that category, and hides Rondo 4v1, which is in it but is not a favourite.
        tap(chip("❤️ Favorites"))
        waitFor(hasText("Passing Triangles"))
        assertEquals(0, count(hasText("Rondo 4v1")))
        // Turning favourites off brings the Possession list back; All Drills then clears the
        // category.
        tap(chip("❤️ Favorites"))
        waitFor(hasText("Rondo 4v1"))
        tap(chip("All Drills"))
        waitFor(hasText("Small-Sided Scrimmage"))

        // The card's Delete only opens a confirmation; the dialog's own Delete, picked with
        // inDialog, performs the deletion.
        tap(onCard("Small-Sided Scrimmage", button("Delete")))
        waitFor(hasText("Delete Drill?"))
        tap(button("Delete") and inDialog)
        waitGone(hasText("Small-Sided Scrimmage"))
        // The row itself is gone from the table, not merely hidden from the list.
        assertEquals(null, drill("Small-Sided Scrimmage"))

        tap(onCard("Dynamic Warm-Up", button("Add to Plan")))
        // Adding writes a plan drill row; polling the plan table by drill name confirms the write
        // before the screen change is checked.
        until { db { app.practicePlanDao.getAllPlanDrillsList() }.any { it.drillName == "Dynamic Warm-Up" } }
        // The planner opens with the drill on its plan.
        waitFor(hasContentDescription("Drag Dynamic Warm-Up"))

        // The planner's "Favorites" opens the bank with the favourites filter on: only the favourite is listed.
        tap(button("Favorites"))
        // The chip is already selected on arrival, without a tap.
        waitFor(chip("❤️ Favorites") and isSelected())
        waitFor(hasText("Passing Triangles"))
        // Each name is passed as the assertion message, so a failure names the drill that leaked
        // through.
        listOf("Dynamic Warm-Up", "Rondo 4v1", "Shooting on the Turn", "1v1 to Goal").forEach { assertEquals(it, 0, count(hasText(it))) }
    }

    @Test
    fun drillIsCreatedWithFormattingAndImageThenEditedSteppedAndDeleted() {
        start()
        openDrills()
        tap(button("New Drill"))
        waitFor(field("Drill Name *"))
        // A blank name is refused by the view model.
        tap(button("Save Drill"))
        waitFor(hasText("Drill name cannot be blank"))
        // Six base drills exist after onboarding, and the count is unchanged because the blank
        // save inserted nothing.
        assertEquals(6, db { dao.getAllDrillsList() }.size)

        rule.onNode(field("Drill Name *")).performTextInput("Overlap Run")
        // The category is chosen from a menu, so the field is found by its label together with a
        // click action.
        tap(hasText("Category") and hasClickAction())
        tap(button("Shooting"))
        // Replacement clears whatever the field holds before writing 15.
        rule.onNode(field("Default Duration (mins)")).performTextReplacement("15")
        val description = rule.onNode(field("Description"))
        description.performTextInput("Overlap on the wing")
        // Trace: selecting 0 to 7 covers Overlap, and Bold wraps it, giving **Overlap** on the
        // wing, which is 23 characters long.
        description.performTextInputSelection(TextRange(0, 7))
        tap(hasContentDescription("Bold"))
        // The cursor moves to 23, the end, and a new line with Cross early is typed after it.
        description.performTextInputSelection(TextRange(23))
        description.performTextInput("\nCross early")
        // Bullet List puts a dash and a space at the start of the new line (positions 24 and 25),
        // so Cross early now spans 26 to 37.
        tap(hasContentDescription("Bullet List"))
        description.performTextInputSelection(TextRange(26, 37))
        // Insert Link wraps the selected words as a Markdown link, the form asserted after saving.
        tap(hasContentDescription("Insert Link"))

        // The image picker returns a file:// image; the copy lands in the app's drill images.
        val picked = File(app.cacheDir, "diagram.png").apply {
            // An 8 by 8 PNG written into the cache directory serves as the picked image.
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        rule.onNode(button("Add Image")).performScrollTo().performClick()
        rule.waitForIdle()
        // Robolectric records the picker launch instead of starting it; receiveResult then hands
        // the file URI back as the picker's result.
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor(button("Remove"))
        val images = File(app.filesDir, "drill_images")
        // Exactly one copy exists in drill_images after the pick.
        assertEquals(1, images.listFiles()!!.size)
        tap(button("Remove"))
        waitFor(button("Add Image"))
        // The deletion is polled instead of checked once, so it may finish after Add Image has
        // reappeared.
        until { images.listFiles()!!.isEmpty() }

        rule.onNode(button("Save Drill")).performScrollTo().performClick()
        waitFor(onCard("Overlap Run", button("Add to Plan")))
        val saved = drill("Overlap Run")!!
        // Removing the image leaves imagePath null; the description keeps the bold, bullet and
        // link traced above.
        assertEquals(listOf("Shooting", "15", "**Overlap** on the wing\n- [Cross early](https://example.com)", null),
            listOf(saved.category, saved.defaultDuration, saved.description, saved.imagePath))
        // The first emission of team 2's drill ids contains the new drill, so a created drill is
        // linked to the active team.
        assertTrue(saved.id in db { dao.getDrillIdsForTeam(2).first() })

        // Editing steps through the bank's list (sorted by name).
        tap(hasText("Overlap Run") and hasClickAction())
        waitFor(hasText("Edit Drill"))
        // The name field holds the drill's current name, which is why field matches it by that
        // text.
        waitFor(field("Overlap Run"))
        tap(hasContentDescription("Next Drill"))
        waitFor(field("Passing Triangles"))
        tap(hasContentDescription("Previous Drill"))
        waitFor(field("Overlap Run"))
        tap(hasContentDescription("Previous Drill"))
        waitFor(field("Dynamic Warm-Up"))
        tap(hasContentDescription("Next Drill"))
        waitFor(field("Overlap Run"))

        // Leaving with an unsaved change asks; discarding keeps the stored drill.
        rule.onNode(field("Overlap Run")).performTextReplacement("Overlap Run 2")
        tap(hasContentDescription("Back to Drills"))
        waitFor(hasText("Unsaved Changes"))
        tap(button("Discard"))
        waitFor(hasText("New Drill"))
        // Discard left the stored name as saved; the replaced text was never written.
        assertEquals("Overlap Run", db { dao.getDrillById(saved.id) }!!.drillName)

        tap(hasText("Overlap Run") and hasClickAction())
        waitFor(field("Overlap Run"))
        rule.onNode(button("Delete Drill")).performScrollTo().performClick()
        waitFor(hasText("Delete Master Drill?"))
        // The editor deletes in its own scope while it leaves: the frames stand still as long as a
        // device's exit animation would last, so the screen is not cleared before the delete runs.
        rule.mainClock.autoAdvance = false
        // The clock is frozen before the confirm click so no frame advances while the delete runs;
        // until still idles the looper, which lets the Room write finish.
        rule.onNode(button("Delete") and inDialog).performClick()
        until { db { dao.getDrillById(saved.id) } == null }
        // The clock runs again so the screen can return to the bank for the final wait.
        rule.mainClock.autoAdvance = true
        waitFor(hasText("New Drill"))
    }

    @Test
    fun drillStatsCountRunsFilterByRecencyAndShareTheSummary() {
        start()
        // One saved plan and one run (archived) practice of the active team (2, left by onboarding).
        db {
            // Plan and archive rows are written straight to their DAOs for team 2, the team
            // onboarding left active.
            val plans = app.practicePlanDao
            val plan = plans.insertPracticePlan(PracticePlan(practiceDate = "2026-01-10", coachNotes = null, updatedBy = null, updatedAt = null, teamId = 2)).toInt()
            plans.insertPracticePlanDrills(listOf(PracticePlanDrill(planId = plan, drillOrder = 1, minutes = 12, drillName = "Rondo 4v1", leadCoach = null, setupCoach = null, notes = null)))
            val archive = app.practiceArchiveDao
            val run = archive.insertArchivePractice(ArchivePractice(practiceDate = "2026-01-05", archivedBy = null, archivedAt = null, teamId = 2)).toInt()
            // Worked counts: Rondo 4v1 appears once in the plan and once in the run, and Passing
            // Triangles once in the run, which gives 2 practices and 3 drill runs.
            archive.insertArchiveDrills(listOf("Rondo 4v1", "Passing Triangles").mapIndexed { i, name -> ArchiveDrill(archiveId = run, drillOrder = i + 1, drillName = name, leadCoach = null) })
        }
        openDrills()
        tap(hasText("Drill Stats") and hasClickAction())
        waitFor(hasText("Possession (2 runs)"))
        // Finds the first expected text in screen order and compares that many texts from there,
        // so each label must sit right beside its value; minOf keeps a short tail from running
        // past the end of the list.
        fun assertShown(vararg expected: String) {
            val shown = texts()
            val at = shown.indexOf(expected.first())
            assertEquals(expected.toList(), shown.subList(at, minOf(shown.size, at + expected.size)))
        }
        assertShown("Practices", "2", "Drills in bank", "6", "Total drill runs", "3", "Top category", "Possession (2 runs)")
        assertShown("1.", "Rondo 4v1", "Possession", "2x", "2.", "Passing Triangles", "Passing", "1x")
        // Shares of the 3 runs: 2 of 3 rounds to 67 and 1 of 3 to 33.
        assertShown("Category Distribution", "Possession", "2 runs · 67%", "Passing", "1 runs · 33%")

        tap(chip("Never Run"))
        // Two of the 6 drills have run, so 4 cards read Never run, while Rondo 4v1 is still listed
        // once.
        until { count(hasText("Never run")) == 4 }
        assertEquals(1, count(hasText("Rondo 4v1")))
        tap(chip("Recently Run"))
        waitGone(hasText("Never run"))
        // Newest first: the saved plan counts as a run on its own date, which comes before the
        // archived session's date.
        assertEquals(listOf("Last run 2026-01-10", "Last run 2026-01-05"), texts().filter { it.startsWith("Last run") })

        tap(hasContentDescription("Share Analytics"))
        tap(button("Summary Stats") and inDialog)
        // The share starts through the application, so the application's shadow records it; the
        // poll waits until it is there.
        until { shadowOf(app).peekNextStartedActivity() != null }
        // The started intent carries the send intent in EXTRA_INTENT; its text holds the title,
        // the active team's name and a closing line.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("📊 Drill Analytics - Summary Stats\nTeam: Practice Team\nGenerated with Practice Planner App",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun categoriesAreAddedRenamedDeactivatedAndFollowedByTheDrillForm() {
        start()
        rule.drawerItem("Edit Categories")
        waitFor(hasText("Manage Categories"))
        // Each add opens the dialog, saves and waits for the dialog to close, so the next add
        // starts from the list.
        fun add(name: String) {
            tap(hasContentDescription("Add Category"))
            rule.dialogInput("Category Name", name)
            rule.dialogTap("Save")
            waitGone(isDialog())
        }
        add("Set Pieces")
        add("Rondos")
        waitFor(hasText("Rondos"))

        // The edit icon is reached through the row whose child shows Rondos, which keeps the other
        // rows' icons out of the match.
        tap(hasContentDescription("Edit Category") and hasAnyAncestor(hasAnyChild(hasText("Rondos"))))
        rule.dialogInput("Category Name", "Rondo Games")
        rule.dialogTap("Save")
        waitFor(hasText("Rondo Games"))

        // Scrimmage was seeded from the base drills: switching it off updates its row and archives its drills.
        tap(isToggleable() and hasAnyAncestor(hasAnyChild(hasText("Scrimmage"))))
        // Deactivation is checked on the category row and archiving on the drill, each polled
        // until it holds.
        until { db { dao.getAllCategories().first() }.single { it.name == "Scrimmage" }.let { !it.isActive } }
        until { drill("Small-Sided Scrimmage")!!.isArchived }

        // A second "Set Pieces" conflicts on insert and is left out.
        add("Set Pieces")
        // Idling gives the conflicting insert time to finish before the table is read.
        rule.waitForIdle()
        val names = db { dao.getAllCategories().first() }.map { it.name }
        assertEquals(1, names.count { it == "Set Pieces" })
        // The rename changed the existing row, so no Rondos remains.
        assertFalse("Rondos" in names)

        tap(hasContentDescription("Back"))
        // Home's title confirms that Back left the manager.
        rule.waitForText("USAB Practice Planner")
        openDrills()
        tap(button("New Drill"))
        tap(hasText("Category") and hasClickAction())
        // The form's menu offers active categories under their current names: the renamed one and
        // Set Pieces once, and neither the deactivated Scrimmage nor the old name.
        waitFor(button("Rondo Games"))
        assertEquals(1, count(button("Set Pieces")))
        assertEquals(0, count(button("Scrimmage")))
        assertEquals(0, count(button("Rondos")))
    }
}
