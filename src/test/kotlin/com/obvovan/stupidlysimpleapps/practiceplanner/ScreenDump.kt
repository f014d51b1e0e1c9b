package com.obvovan.stupidlysimpleapps.practiceplanner

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (see README): `mvn -B test -Dtest=ScreenDump` launches the real MainActivity with
 * the real app and database as a first-run user, finishes onboarding, then starts it again; each screen's
 * semantics tree is printed and saved with a PNG under target/screens/.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenDump {
    @get:Rule(order = 0)
    val fresh = object : ExternalResource() {
        override fun before() = clearSingletons()
        override fun after() = clearSingletons()
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun dump(name: String) {
        rule.waitForIdle()
        val dir = File("target/screens").apply { mkdirs() }
        val tree = rule.onRoot(useUnmergedTree = true).printToString()
        File(dir, "$name.txt").writeText(tree)
        println("==== screen $name ====\n$tree")
        val v = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(rule.activity.window, bmp, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy result $result" }
        FileOutputStream(File(dir, "$name.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun tap(text: String) {
        rule.waitUntil(5000) { rule.onAllNodesWithTextCount(text) > 0 }
        rule.onNodeWithText(text).performClick()
    }

    @Test
    fun dumpScreens() {
        dump("1-onboarding")
        tap("Use base drills")
        tap("Skip team")
        tap("Continue")
        dump("2-home")
        rule.activityRule.scenario.recreate()
        dump("3-home-second-start")
    }
}

private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
