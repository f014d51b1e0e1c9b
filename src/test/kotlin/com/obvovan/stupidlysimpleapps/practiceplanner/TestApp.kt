package com.obvovan.stupidlysimpleapps.practiceplanner

import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppDatabase
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import org.robolectric.Shadows.shadowOf

/**
 * The app's database and preferences are process-wide singletons, while Robolectric gives every test
 * fresh app storage: each test starts from a newly built PracticePlannerApp with the singletons cleared.
 */
fun freshApp(): PracticePlannerApp {
    clearSingletons()
    return ApplicationProvider.getApplicationContext()
}

fun clearSingletons() {
    for (cls in listOf(AppDatabase::class.java, AppPreferences::class.java)) {
        val field = cls.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as? AppDatabase)?.close()
        field.set(null, null)
    }
    // FileProvider caches the roots it resolved per authority, i.e. under an earlier test's cache dir.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** A view model as the app's factory builds it for a screen. */
inline fun <reified T : ViewModel> PracticePlannerApp.vm(): T = AppViewModelFactory(this).create(T::class.java)

/** Idles the main looper until [condition] holds (about 5 s at most). */
fun idleUntil(condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met within 5 s")
}
