/*
 * Runs the planner, sharing, saved practices, the live practice and QR scanning from MainActivity
 * after onboarding, and reads the resulting rows back through the app's practice and archive DAOs.
 * Helpers seed saved plans directly and add bank drills to the planner through their Add buttons.
 * Because writes land after the screen changes, the database is polled with waitDb. The active
 * team id is read again on each use, so seeded rows follow whichever team is active. The planner's
 * working plan is a draft row, which savedPlans leaves out.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchiveDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivePractice
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Coach
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.util.SettingsManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.Base64
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The practice jobs run from MainActivity as a first-run coach runs them: onboarding with the base
 * drills, then the Home tiles, the Practice tab and the saved practices, with the real database.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = PHONE)
class PracticeJobsTest {
    @get:Rule(order = 0)
    val storage = FreshStorage()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application as PracticePlannerApp
    private val plans get() = app.practicePlanDao
    /**
     * Read again on each access from the preference's current value.
     */
    private val team get() = app.appPreferences.activeTeamId.value

    private fun see(text: String) = rule.waitForText(text)

    /**
     * Scrolls the single index-scrollable node, the lazy list, until the matched item is composed;
     * off-screen items of a lazy list are not in the tree before that.
     */
    private fun scrollTo(matcher: SemanticsMatcher) = rule.onNode(hasScrollToIndexAction()).performScrollToNode(matcher)

    /**
     * Polls a suspend condition for up to five seconds, blocking on each check.
     */
    private fun waitDb(condition: suspend () -> Boolean) = rule.waitUntil(5_000) { runBlocking { condition() } }

    private fun startApp() = rule.finishOnboarding()

    /**
     * Each Add button is brought into the lazy list before it is clicked; afterwards the list
     * returns to its top heading so the plan is in view.
     */
    private fun openPlannerAndAdd(vararg drills: String) {
        rule.tap("CREATING A NEW PRACTICE")
        for (name in drills) {
            scrollTo(hasContentDescription("Add $name"))
            rule.onNodeWithContentDescription("Add $name").performClick()
        }
        scrollTo(hasText("Practice Roadmap"))
    }

    /**
     * The planner's working plan is a draft; leaving drafts out keeps only saved plans.
     */
    private fun savedPlans() = runBlocking { plans.getPracticePlansWithDrillsForTeam(team).first() }.filterNot { it.plan.isDraft }

    // A saved plan of the active team (or of [teamId]) with drills named, timed and led as given.
    private fun plan(id: Int, template: String?, vararg drills: Triple<String, Int, String?>, teamId: Int = team) = runBlocking {
        // The date's last digit is id % 10, so plans 201 and 301 fall on day 1 and plan 203 on day
        // 3. A lead coach also brings a fixed setup coach and a cones note; with a null lead both
        // stay null.
        plans.insertPracticePlan(PracticePlan(id = id, practiceDate = "2026-04-0${id % 10}", coachNotes = null,
            updatedBy = null, updatedAt = null, templateName = template, teamId = teamId))
        plans.insertPracticePlanDrills(drills.mapIndexed { i, (name, minutes, lead) ->
            PracticePlanDrill(planId = id, drillOrder = i, minutes = minutes, drillName = name, leadCoach = lead,
                setupCoach = lead?.let { "Jamie" }, notes = lead?.let { "Cones for $name" })
        })
    }

    /**
     * The minutes field whose sibling is the drill's drag handle, which ties each Min field to one
     * card.
     */
    private fun minutesOf(drill: String) = rule.onNode(hasSetTextAction() and hasText("Min") and hasAnySibling(hasContentDescription("Drag $drill")))

    // What the window shows, drawn as the display would.
    private fun draw(window: Window): Bitmap {
        // Sized to the decor view so window coordinates map onto the bitmap one to one.
        val shot = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // The empty listener ignores the result; idling the main looper runs what was posted to
        // its handler before the bitmap is returned.
        PixelCopy.request(window, shot, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        return shot
    }

    // The chooser's inner intent of the last share started by the app.
    private fun lastShare(): Intent {
        val chooser = shadowOf(app).nextStartedActivity
        // Shares arrive wrapped in a chooser; the inner intent holds the type and the extras.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    @Test
    fun planAPractice() {
        startApp()
        // A first run keeps only the coach Alex; a second one is on the staff.
        runBlocking { app.coachDao.insertCoach(Coach("jamie", "Jamie", "Assistant Coach", passwordHash = "", createdAt = null)) }
        openPlannerAndAdd("Dynamic Warm-Up", "Passing Triangles", "Rondo 4v1")
        // Worked total: Dynamic Warm-Up 10, Passing Triangles 15 and Rondo 4v1 12 minutes give 37.
        see("Total Time: 37 minutes")

        // Drag the rondo from third place onto the second card.
        scrollTo(hasContentDescription("Drag Rondo 4v1"))
        // Both bounds are read before the drag so the step can be worked out from the two handles'
        // centers.
        val from = rule.onNodeWithContentDescription("Drag Rondo 4v1").fetchSemanticsNode().boundsInRoot
        val to = rule.onNodeWithContentDescription("Drag Passing Triangles").fetchSemanticsNode().boundsInRoot
        rule.onNodeWithContentDescription("Drag Rondo 4v1").performTouchInput {
            down(center)
            // Ten moves, each a tenth of the distance, carry Rondo's handle onto the second card's
            // center.
            repeat(10) { moveBy(Offset(0f, (to.center.y - from.center.y) / 10)) }
            up()
        }
        fun top(drill: String) = rule.onNodeWithContentDescription("Drag $drill").fetchSemanticsNode().boundsInRoot.top
        // Order is read from the handles' tops, since the drop shows first as a screen change.
        rule.waitUntil(5_000) { top("Rondo 4v1") < top("Passing Triangles") }

        // Two new durations; "0" is a slip the view model raises to 1 minute.
        minutesOf("Rondo 4v1").performTextReplacement("20")
        minutesOf("Passing Triangles").performTextReplacement("0")
        // Trace: 10 + 20 + 1 = 31, with the typed 0 raised to 1.
        see("Total Time: 31 minutes")
        scrollTo(hasText("Practice Roadmap"))
        see("31 / 60 min (29 left)")
        // Six presses take the 60-minute target down to 30, five minutes per press, which leaves
        // 31 one minute over.
        repeat(6) { rule.onNodeWithContentDescription("Decrease target time").performClick() }
        see("31 / 30 min (1 over)")
        // The button labelled Wählen opens a platform DatePickerDialog, driven through its shadow;
        // updateDate takes a zero-based month, so 4 selects the fifth month, shown as 05.
        rule.tap("Wählen")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2026, 4, 9) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        see("2026-05-09")
        rule.onNode(hasSetTextAction() and hasText("Notizen für die Trainerin")).performTextInput("Bring bibs")

        scrollTo(hasContentDescription("Drag Passing Triangles"))
        // Clicking the drill's title opens its coach dialog, where lead and setup coach are chosen
        // from the staff.
        rule.onNode(hasText("Passing Triangles") and hasClickAction()).performClick()
        rule.dialogTap("Lead Coach"); rule.dialogTap("Alex (Head Coach)")
        rule.dialogTap("Setup Coach"); rule.dialogTap("Jamie (Assistant Coach)")
        rule.dialogTap("Done")
        see("Lead: Alex | Setup: Jamie")

        scrollTo(hasContentDescription("Remove Dynamic Warm-Up"))
        rule.onNodeWithContentDescription("Remove Dynamic Warm-Up").performClick()
        rule.tap("Remove")
        // Removing the 10-minute warm-up takes 31 down to 21.
        see("Total Time: 21 minutes")
        rule.tap("Save")
        see("Practice plan saved.")

        waitDb { savedPlans().isNotEmpty() }
        val saved = savedPlans().single()
        assertEquals("2026-05-09" to "Bring bibs", saved.plan.practiceDate to saved.plan.coachNotes)
        // Rondo has no lead coach; the 0 typed for Passing Triangles is stored as 1.
        assertEquals(
            listOf(Triple("Rondo 4v1", 20, null), Triple("Passing Triangles", 1, "Alex")),
            saved.drills.sortedBy { it.drillOrder }.map { Triple(it.drillName, it.minutes, it.leadCoach) }
        )
        assertEquals("Jamie", saved.drills.single { it.drillName == "Passing Triangles" }.setupCoach)

        scrollTo(hasText("Clear all drills"))
        rule.tap("Clear all drills"); rule.tap("Clear")
        see("No drills planned yet. Add drills from the bank below.")
        // The working plan lives under id -team * 10, which is -20 for team 2; clearing the
        // planner empties its drill rows.
        waitDb { plans.getDrillsForPlan(-team * 10).first().isEmpty() }
    }

    @Test
    fun dragOnAShortScreen() {
        startApp()
        openPlannerAndAdd("Dynamic Warm-Up", "Passing Triangles")
        // The window shrinks, as in split screen: the plan list is shorter than 240 px.
        RuntimeEnvironment.setQualifiers("w411dp-h400dp")
        // The qualifiers change only the resource configuration; recreate makes the activity lay
        // out again at the shorter height.
        rule.activityRule.scenario.recreate()
        scrollTo(hasContentDescription("Drag Passing Triangles"))
        rule.onNodeWithContentDescription("Drag Passing Triangles").performTouchInput { down(center); moveBy(Offset(0f, -50f)); up() }
        // The total staying at 25 (10 + 15) shows that both drills survive the recreation and the
        // short upward drag.
        see("Total Time: 25 minutes")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "$PHONE-xxhdpi")
    fun shareAPlan() {
        startApp()
        openPlannerAndAdd("Dynamic Warm-Up", "Passing Triangles")
        see("Total Time: 25 minutes")
        // Back on Home and into the planner again: the plan is still there.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.tap("CREATING A NEW PRACTICE")
        see("Total Time: 25 minutes")

        // The text names each drill with its minutes and its own bank instructions.
        rule.tap("Share"); rule.tap("Send as Text")
        val text = lastShare()
        assertEquals("text/plain", text.type)
        val body = text.getStringExtra(Intent.EXTRA_TEXT)!!
        // Passing the body as the message prints it if the check fails.
        assertTrue(body, "Total Time: 25 minutes" in body && "1. Dynamic Warm-Up (10 mins)\n   Instructions: Jog, high knees" in body)
        assertTrue(body, "2. Passing Triangles (15 mins)\n   Instructions: Groups of three" in body)

        // The QR dialog's image is read back and decoded: it holds the share link with the plan.
        rule.tap("Share"); rule.tap("Show QR Code")
        see("Practice Plan QR Code")
        // The dialog has its own window, so that window is drawn and the image's bounds are taken
        // relative to it.
        val shot = draw(ShadowDialog.getLatestDialog().window!!)
        val box = rule.onNode(hasContentDescription("Practice Plan QR Code")).fetchSemanticsNode().boundsInWindow
        // Crops to the QR image's bounds, with the float bounds cut to whole pixels.
        val qr = Bitmap.createBitmap(shot, box.left.toInt(), box.top.toInt(), box.width.toInt(), box.height.toInt())
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // PURE_BARCODE tells the reader the image holds only the code, so it does not search a
        // larger scene for it.
        val link = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
        assertTrue(link, link.startsWith("https://share.example/practiceplanner/?import=plan&title=Practice+Plan+-+"))
        // The data parameter is Base64 of gzip-compressed JSON; unpacking it gives the plan's
        // drills with their minutes.
        val data = Base64.getDecoder().decode(Uri.parse(link).getQueryParameter("data"))
        val json = GZIPInputStream(data.inputStream()).readBytes().toString(Charsets.UTF_8)
        assertTrue(json, "\"name\":\"Dynamic Warm-Up\"" in json && "\"mins\":15" in json)
        rule.onNodeWithContentDescription("Close QR Code Dialog").performClick()
        rule.tap("Cancel")

        // The .practice file goes out as a FileProvider content URI.
        rule.tap("Share"); rule.tap("Send File")
        val file = lastShare()
        val uri = file.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.obvovan.stupidlysimpleapps.practiceplanner.fileprovider", uri.authority)
        // The practice_plans cache folder holds one file, and the shared URI's last segment is
        // that file's name.
        val written = File(app.cacheDir, "practice_plans").listFiles()!!.single()
        assertEquals(written.name, uri.lastPathSegment)
        assertTrue(written.name.endsWith(".practice"))
        assertTrue(written.readText().contains("\"name\":\"Passing Triangles\""))

        // The image card: on Robolectric, Compose snapshots a layer on a software canvas, which cannot draw the
        // layer's RenderNode, so the app's fallback shares the summary as text.
        rule.tap("Image")
        val image = lastShare()
        assertEquals("text/plain", image.type)
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT)!!.contains("2 Drills Planned | 25 Minutes Total"))
    }

    @Test
    fun savedPractices() {
        startApp()
        // A plan saved through the planner, under the id the app gives it.
        openPlannerAndAdd("1v1 to Goal", "Small-Sided Scrimmage")
        rule.tap("Save")
        see("Practice plan saved.")
        waitDb { savedPlans().isNotEmpty() }
        val saved = savedPlans().single().plan.id
        rule.activity.onBackPressedDispatcher.onBackPressed()
        // Plan 201 belongs to the active team and 203 to team 1, which the list must leave out.
        plan(201, "U10 Passing", Triple("Passing Triangles", 15, "Alex"), Triple("Rondo 4v1", 12, null))
        plan(203, "Other Team Plan", Triple("Rondo 4v1", 12, null), teamId = 1)
        runBlocking {
            // A past session with two drills, listed as Session followed by its date.
            val id = app.practiceArchiveDao.insertArchivePractice(ArchivePractice(practiceDate = "2026-03-01", archivedBy = "alex", archivedAt = null, teamId = team)).toInt()
            app.practiceArchiveDao.insertArchiveDrills(listOf(ArchiveDrill(archiveId = id, drillOrder = 0, drillName = "Dynamic Warm-Up", leadCoach = "Alex"),
                ArchiveDrill(archiveId = id, drillOrder = 1, drillName = "Shooting on the Turn", leadCoach = null)))
        }
        rule.tap("VIEWING SAVED PRACTICES")
        // The other team's plan is not counted.
        see("All Practice Plans (2)"); see("U10 Passing")
        scrollTo(hasText("Session 2026-03-01"))
        // The filter chips separate saved plans from past sessions, and each hides the other kind.
        rule.tap("Saved Plans")
        see("U10 Passing")
        assertTrue(rule.onAllNodesWithText("Session 2026-03-01").fetchSemanticsNodes().isEmpty())
        rule.tap("Past Plans")
        see("Session 2026-03-01")
        assertTrue(rule.onAllNodesWithText("U10 Passing").fetchSemanticsNodes().isEmpty())

        // Saving the past session as a template; a name over 50 characters is cut to 50.
        rule.tap("All Plans")
        scrollTo(hasText("Session 2026-03-01"))
        rule.tap("Save as Template")
        // Trace: the 14 characters of March Session plus 45 x make 59; cutting to 50 leaves 36 x.
        rule.dialogInput("Plan Title (15/50)", "March Session " + "x".repeat(45))
        rule.dialogTap("Save")
        val march = "March Session " + "x".repeat(36)
        waitDb { savedPlans().any { it.plan.templateName == march } }
        // The template takes the session's drills in their order.
        assertEquals(listOf("Dynamic Warm-Up", "Shooting on the Turn"),
            savedPlans().single { it.plan.templateName == march }.drills.sortedBy { it.drillOrder }.map { it.drillName })

        // Deleting the plain plan.
        scrollTo(hasText("Practice Plan"))
        // The plan saved from the planner is listed as Practice Plan; its detail shows the first
        // drill at 15 minutes.
        rule.tap("Practice Plan")
        see("1. 1v1 to Goal (15 min)")
        rule.tap("Delete"); rule.dialogTap("Delete")
        // Both the plan row and its drill rows must be gone.
        waitDb { savedPlans().none { it.plan.id == saved } && plans.getDrillsForPlan(saved).first().isEmpty() }

        // Converting the past session makes a plan and runs it.
        scrollTo(hasText("Convert"))
        rule.tap("Convert")
        see("2. Shooting on the Turn")
        // The converted plan has no template name and each drill takes 10 minutes; comparing sets
        // ignores order.
        waitDb { savedPlans().any { it.plan.templateName == null && it.drills.map { d -> d.drillName to d.minutes }.toSet() == setOf("Dynamic Warm-Up" to 10, "Shooting on the Turn" to 10) } }

        // Cloning the saved plan fills the planner.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        // The Clone button beside U10 Passing's title, not another card's.
        val cloneU10 = hasText("Clone") and hasClickAction() and hasAnySibling(hasText("U10 Passing"))
        scrollTo(cloneU10)
        rule.onNode(cloneU10).performClick()
        // Cloning brings 15 + 12 = 27 minutes and the first drill's coaches into the planner.
        see("Total Time: 27 minutes")
        see("Lead: Alex | Setup: Jamie")
    }

    @Test
    fun livePractice() {
        startApp()
        // 10 + 12 + 20 = 42 minutes over three drills; the two drills with a lead also get a setup
        // coach and notes.
        plan(301, "Match Prep", Triple("Dynamic Warm-Up", 10, "Alex"), Triple("Rondo 4v1", 12, null), Triple("Small-Sided Scrimmage", 20, "Taylor"))
        rule.tap("VIEWING SAVED PRACTICES")
        // Only one saved plan exists, so there is a single Start button.
        rule.tap("Start")
        see("Total Time: 42 minutes  •  3 drills")
        val tops = listOf("1. Dynamic Warm-Up", "2. Rondo 4v1", "3. Small-Sided Scrimmage").map {
            rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top
        }
        // Tops already in ascending order mean the drills are laid out in plan order.
        assertEquals(tops.sorted(), tops)
        see("12 min"); see("Lead: Taylor"); see("Setup: Jamie"); see("Notes: Cones for Dynamic Warm-Up")
        // Past the last drill there is nowhere to go.
        repeat(2) { rule.tap("Next Drill") }
        rule.onNode(hasText("Next Drill") and hasClickAction()).assertIsNotEnabled()

        // The node carrying a toggle state beside the Keep screen awake label.
        val awake = SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState) and hasAnySibling(hasText("Keep screen awake"))
        rule.onNode(awake).performClick()
        // The flag may sit on any view in the window, so the whole tree is searched.
        rule.waitUntil(5_000) { keepsScreenOn(rule.activity.window.decorView) }
        // The choice is also stored in settings.
        assertTrue(SettingsManager(app).keepScreenAwake.value)
        rule.onNodeWithContentDescription("Back").performClick()
        // Leaving the live screen clears the flag.
        rule.waitUntil(5_000) { !keepsScreenOn(rule.activity.window.decorView) }
        rule.tap("Start")
        see("Total Time: 42 minutes  •  3 drills")
        // Starting again restores the stored choice, both the switch and the flag.
        rule.onNode(awake).assertIsOn()
        assertTrue(keepsScreenOn(rule.activity.window.decorView))
    }

    /**
     * True if the view or any descendant keeps the screen on, checked depth first.
     */
    private fun keepsScreenOn(view: View): Boolean =
        view.keepScreenOn || (view is ViewGroup && (0 until view.childCount).any { keepsScreenOn(view.getChildAt(it)) })

    @Test
    fun scanAQrCodeEndsAtPlayServices() {
        startApp()
        // On a device ML Kit's init provider runs at process start; Robolectric starts providers only on request.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "${app.packageName}.mlkitinitprovider")
        rule.tap("VIEWING SAVED PRACTICES")
        // The scan task fails without Play services; the app's failure listener only prints it.
        val err = ByteArrayOutputStream()
        val stderr = System.err
        System.setErr(PrintStream(err, true))
        try {
            rule.tap("Scan QR Code")
            rule.waitForIdle()
        } finally {
            System.setErr(stderr)
        }
        // The printed failure is the only trace: no activity is started, no toast is shown and no
        // import dialog opens.
        assertTrue(err.toString(), "MlKitException: Code scanner module is not supported" in err.toString())
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(rule.onAllNodesWithText("Import Plan").fetchSemanticsNodes().isEmpty())
    }
}
