/*
 * Maps a requested ViewModel class to a constructor call, taking every dependency (DAOs,
 * preferences, settings manager, database) from the one PracticePlannerApp it holds. create checks
 * the class against each supported ViewModel in turn and returns the first match cast to T. A
 * class with no match raises IllegalArgumentException. The factory keeps no state between calls,
 * so each successful call builds a new instance.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obvovan.stupidlysimpleapps.practiceplanner.PracticePlannerApp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin.DataAdminViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.categories.ManageCategoriesViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches.CoachManagementViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillBankViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillEditViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.onboarding.OnboardingViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PracticePlannerViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.PlayerEvaluationViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster.RosterViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.runpractice.LivePracticeViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices.SavedPracticesViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats.DrillStatsViewModel

/**
 * Factory for the app's [ViewModel]s. Pass an instance to a ViewModel provider to create
 * instances with the app's database and [AppPreferences].
 */
class AppViewModelFactory(private val app: PracticePlannerApp) : ViewModelProvider.Factory {

    /**
     * Creates the requested [ViewModel], injecting the appropriate DAOs and preferences.
     *
     * @param modelClass the class of ViewModel to create. Must be one of the supported ViewModels.
     * @return a new instance of the supported ViewModel.
     * @throws IllegalArgumentException if the ViewModel class is unknown.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tested top to bottom and the first match wins. isAssignableFrom asks
        // whether modelClass is the listed class or a supertype of it, so a request for a shared
        // supertype matches the earliest branch: asking for ViewModel::class.java yields a
        // MainViewModel.
        return when {
            // MainViewModel declares drillDao and coachDao as optional nullable parameters.
            // Passing both here lets createTeam link drills and coaches to a new team.
            modelClass.isAssignableFrom(MainViewModel::class.java) ->
                MainViewModel(app.teamDao, app.appPreferences, app.drillDao, app.coachDao) as T
            // Arguments are positional, so their order must follow the constructor's parameter
            // order.
            modelClass.isAssignableFrom(PracticePlannerViewModel::class.java) ->
                PracticePlannerViewModel(
                    app.drillDao,
                    app.practicePlanDao,
                    app.coachDao,
                    app.appPreferences,
                ) as T
            // Both the plan DAO and the archive DAO are passed here, and they are positional, like
            // the branch above.
            modelClass.isAssignableFrom(SavedPracticesViewModel::class.java) ->
                SavedPracticesViewModel(
                    app.practicePlanDao,
                    app.practiceArchiveDao,
                    app.drillDao,
                    app.appPreferences,
                ) as T
            // Takes the same three DAOs as SavedPracticesViewModel but in a different positional
            // order: drills first, then plans, then archive. Copying arguments between these
            // branches needs care.
            modelClass.isAssignableFrom(DrillStatsViewModel::class.java) ->
                DrillStatsViewModel(
                    app.drillDao,
                    app.practicePlanDao,
                    app.practiceArchiveDao,
                    app.appPreferences,
                ) as T
            // Needs only the coach DAO.
            modelClass.isAssignableFrom(CoachManagementViewModel::class.java) ->
                CoachManagementViewModel(app.coachDao) as T
            // Needs only the drill DAO.
            modelClass.isAssignableFrom(ManageCategoriesViewModel::class.java) ->
                ManageCategoriesViewModel(app.drillDao) as T
            // Passes the player, team and drill DAOs together with preferences.
            modelClass.isAssignableFrom(DataAdminViewModel::class.java) ->
                DataAdminViewModel(
                    app.playerDao,
                    app.teamDao,
                    app.drillDao,
                    app.appPreferences,
                ) as T
            // This is the only ViewModel here that is given app.database itself as well as
            // individual DAOs.
            modelClass.isAssignableFrom(OnboardingViewModel::class.java) ->
                OnboardingViewModel(
                    app.appPreferences,
                    app.database,
                    app.drillDao,
                    app.playerDao,
                    app.teamDao,
                ) as T
            // Named arguments make the order here independent of the constructor's parameter
            // order.
            modelClass.isAssignableFrom(DrillBankViewModel::class.java) ->
                DrillBankViewModel(
                    drillDao = app.drillDao,
                    settingsManager = app.settingsManager,
                    appPreferences = app.appPreferences,
                ) as T
            // Receives the player and team DAOs plus preferences.
            modelClass.isAssignableFrom(RosterViewModel::class.java) ->
                RosterViewModel(app.playerDao, app.teamDao, app.appPreferences) as T
            // This is the only branch that passes playerNoteDao.
            modelClass.isAssignableFrom(PlayerEvaluationViewModel::class.java) ->
                PlayerEvaluationViewModel(app.playerDao, app.playerNoteDao) as T
            modelClass.isAssignableFrom(DrillEditViewModel::class.java) ->
                DrillEditViewModel(app.drillDao, app.appPreferences) as T
            // Receives settingsManager but not appPreferences. This is the last supported class
            // before the else branch throws.
            modelClass.isAssignableFrom(LivePracticeViewModel::class.java) ->
                LivePracticeViewModel(app.practicePlanDao, app.settingsManager) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
