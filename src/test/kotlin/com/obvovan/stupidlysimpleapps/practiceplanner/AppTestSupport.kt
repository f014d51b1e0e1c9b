package com.obvovan.stupidlysimpleapps.practiceplanner

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import org.junit.rules.ExternalResource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/*
 * Driving the real MainActivity (real PracticePlannerApp and database). A test class declares
 *   @get:Rule(order = 0) val storage = FreshStorage()
 *   @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
 * and runs under @Config(qualifiers = PHONE): Robolectric's default screen (320x470 dp) cuts the drawer off.
 */
typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

const val PHONE = "w411dp-h891dp"

/** Fresh database and preferences before the activity starts (the app's singletons outlive a test); see [StuckLayoutPass]. */
class FreshStorage : ExternalResource() {
    override fun before() {
        clearSingletons()
        androidx.test.espresso.IdlingRegistry.getInstance().register(StuckLayoutPass)
    }
    override fun after() {
        androidx.test.espresso.IdlingRegistry.getInstance().unregister(StuckLayoutPass)
        clearSingletons()
    }
}

/**
 * Under Robolectric, text fields sometimes leave a layout node marked for measure or layout that no pass picks up
 * (seen on dialogs with a text field and on the drill editor), and every rule action then waits for idle in vain.
 * Checked by Espresso on each idle loop, this has windows with pending layout remeasured from their root.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
object StuckLayoutPass : androidx.test.espresso.IdlingResource {
    override fun getName() = "StuckLayoutPass"
    override fun registerIdleTransitionCallback(callback: androidx.test.espresso.IdlingResource.ResourceCallback?) {}
    override fun isIdleNow(): Boolean {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        fun roots(v: View): List<ViewRootForTest> =
            if (v is ViewRootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList()
        windows.toList().flatMap { roots(it) }.filter { it.hasPendingMeasureOrLayout }.forEach {
            it.invalidateDescendants()
            it.measureAndLayoutForTest()
        }
        return true
    }
}

/*
 * Acting on an open dialog window's semantics directly, then letting a few frames pass (written before
 * [StuckLayoutPass], when a dialog holding a text field kept every rule action waiting).
 */
private fun AppRule.dialogNodes(): List<SemanticsNode> {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    @Suppress("UNCHECKED_CAST")
    val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    fun roots(v: View): List<ViewRootForTest> =
        if (v is ViewRootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList()
    fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    return windows.filter { it !== activity.window.decorView }.flatMap { roots(it) }.flatMap { all(it.semanticsOwner.rootSemanticsNode) }
}

private fun SemanticsNode.says(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

private fun AppRule.frames() = repeat(5) {
    mainClock.advanceTimeByFrame()
    shadowOf(Looper.getMainLooper()).idle()
}

private fun AppRule.dialogNode(text: String, action: SemanticsPropertyKey<*>): SemanticsNode {
    repeat(20) {
        dialogNodes().firstOrNull { it.says(text) && action in it.config }?.let { return it }
        frames()
    }
    error("No '$text' in an open dialog")
}

/** Types [text] into the text field labelled [label] of the open dialog. */
fun AppRule.dialogInput(label: String, text: String) {
    dialogNode(label, SemanticsActions.SetText).config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    frames()
}

/** Taps the element labelled [text] in the open dialog. */
fun AppRule.dialogTap(text: String) {
    dialogNode(text, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!()
    frames()
}

private val inDrawer = hasAnyAncestor(SemanticsMatcher.expectValue(SemanticsProperties.PaneTitle, "Navigation menu"))

fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(5000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.shows(text: String, substring: Boolean = false) =
    onAllNodes(hasText(text, substring) and !inDrawer).fetchSemanticsNodes().isNotEmpty()

/** Taps the clickable element labelled [text] outside the drawer. */
fun AppRule.tap(text: String) {
    waitForText(text)
    onNode(hasText(text) and hasClickAction() and !inDrawer).performClick()
}

fun AppRule.bottomTab(label: String) = onNode(hasText(label) and hasClickAction() and !inDrawer).performClick()

fun AppRule.openDrawer() {
    onNode(hasContentDescription("Open menu")).performClick()
    waitForIdle()
}

fun AppRule.drawerItem(label: String) {
    openDrawer()
    onNode(hasText(label) and hasClickAction() and inDrawer).performClick()
    waitForIdle()
}

/** A first-run user's way to Home: base drills, then [teamName] saved as the first team (or the team step skipped). */
fun AppRule.finishOnboarding(teamName: String? = null) {
    // The pause a coach takes on the welcome page: the start-up drill pass (its last step seeds the categories) and the
    // onboarding reset (its last step makes team 2 active) finish before "Use base drills" runs the drill pass again;
    // run together, an insert of one aborts the other's loop.
    val app = activity.application as PracticePlannerApp
    waitUntil(10_000) { app.appPreferences.activeTeamId.value == 2 && runBlocking { app.drillDao.getAllCategories().first().size >= 6 } }
    tap("Use base drills")
    waitForText("Skip team")
    if (teamName == null) tap("Skip team") else {
        onNode(hasSetTextAction()).performTextInput(teamName)
        tap("Save team")
    }
    tap("Continue")
    waitForText("USAB Practice Planner")
}

/**
 * A content URI reading [file], as a picker hands a file over. Under this JVM setup closing any ParcelFileDescriptor
 * fails (java.io is not opened to Robolectric), so the file is served as a registered stream and its descriptor (asked
 * only for the size check) is null, which the importers read as size 0.
 */
fun readableUri(file: File): Uri {
    Robolectric.setupContentProvider(StreamProvider::class.java, "test.stream")
    val uri = Uri.parse("content://test.stream/${file.name}")
    shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
    return uri
}

class StreamProvider : ContentProvider() {
    override fun onCreate() = true
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = null
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
