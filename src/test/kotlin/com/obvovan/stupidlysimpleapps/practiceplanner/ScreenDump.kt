package com.obvovan.stupidlysimpleapps.practiceplanner

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (see README): `mvn -B test -Dtest=ScreenDump` launches the real MainActivity with the real
 * app and database as a first-run user, finishes onboarding, then starts the app again; each screen's semantics
 * tree is printed and saved with a PNG under target/screens/. Not named *Test, so `mvn test` leaves it out.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PHONE)
class ScreenDump {
    @get:Rule(order = 0)
    val storage = FreshStorage()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun dump(name: String, activity: Activity = rule.activity) {
        rule.waitForIdle()
        val dir = File("target/screens").apply { mkdirs() }
        val tree = rule.onRoot(useUnmergedTree = true).printToString()
        File(dir, "$name.txt").writeText(tree)
        println("==== screen $name ====\n$tree")
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(activity.window, bmp, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy result $result" }
        FileOutputStream(File(dir, "$name.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun dumpScreens() {
        rule.waitForText("Welcome to Practice Planner")
        dump("1-onboarding")
        rule.finishOnboarding()
        dump("2-home")
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use { second ->
            rule.waitForText("USAB Practice Planner")
            second.onActivity { dump("3-home-second-start", it) }
        }
    }
}
