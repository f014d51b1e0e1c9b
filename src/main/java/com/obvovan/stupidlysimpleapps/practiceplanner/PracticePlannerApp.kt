/*
 * Application subclass that holds one shared database, settings manager and preferences object for
 * the whole process. Each is built only on first access through Kotlin lazy delegates. Every DAO
 * property goes through the database property, so touching any DAO opens the Room database first.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import android.app.Application
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppDatabase
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.CoachDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerNoteDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticeArchiveDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticePlanDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.TeamDao
import com.obvovan.stupidlysimpleapps.practiceplanner.util.SettingsManager

class PracticePlannerApp : Application() {
    // Lazily initialize the database and data access objects to only create them when needed
    val database: AppDatabase by lazy { AppDatabase.getDatabase(this) }
    
    // Centralized settings manager
    val settingsManager: SettingsManager by lazy { SettingsManager(this) }
    // Centralized app preferences manager
    val appPreferences: AppPreferences by lazy { AppPreferences.getInstance(this) }

    /**
     * Each DAO delegate reads database, so whichever DAO is used first triggers
     * AppDatabase.getDatabase, and later DAOs reuse that instance. Kotlin's lazy is synchronized
     * by default, so concurrent first access still creates each value once.
     */
    val drillDao: DrillDao by lazy { database.drillDao() }
    val practicePlanDao: PracticePlanDao by lazy { database.practicePlanDao() }
    val playerDao: PlayerDao by lazy { database.playerDao() }
    val playerNoteDao: PlayerNoteDao by lazy { database.playerNoteDao() }
    val practiceArchiveDao: PracticeArchiveDao by lazy { database.practiceArchiveDao() }
    val coachDao: CoachDao by lazy { database.coachDao() }
    val teamDao: TeamDao by lazy { database.teamDao() }
}
