package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.test.core.app.ApplicationProvider
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppDatabase
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences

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
}
