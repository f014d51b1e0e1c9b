/*
 * Stores the active team id and the onboarding flag in a private SharedPreferences file. The team
 * id is also exposed as a StateFlow so observers are told when it changes.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppPreferences(context: Context) {
    
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "practice_planner_prefs",
        Context.MODE_PRIVATE
    )
    
    /**
     * Read from storage once at construction, defaulting to team 1.
     */
    private val _activeTeamId = MutableStateFlow(prefs.getInt(KEY_ACTIVE_TEAM_ID, 1))
    val activeTeamId: StateFlow<Int> = _activeTeamId.asStateFlow()

    fun setActiveTeamId(teamId: Int) {
        prefs.edit().putInt(KEY_ACTIVE_TEAM_ID, teamId).apply()
        // apply() writes to disk in the background, and this flow update lets collectors react
        // without waiting for that write.
        _activeTeamId.value = teamId
    }

    /**
     * Not cached or observed: each read goes to SharedPreferences.
     */
    var hasCompletedOnboarding: Boolean
        get() = prefs.getBoolean(KEY_HAS_COMPLETED_ONBOARDING, false)
        set(value) = prefs.edit().putBoolean(KEY_HAS_COMPLETED_ONBOARDING, value).apply()
    companion object {
        private const val KEY_HAS_COMPLETED_ONBOARDING = "has_completed_onboarding"
        private const val KEY_ACTIVE_TEAM_ID = "active_team_id"
        @Volatile
        private var INSTANCE: AppPreferences? = null

        fun getInstance(context: Context): AppPreferences {
            return INSTANCE ?: synchronized(this) {
                // Only the context from the first call is used; once INSTANCE is set, later
                // contexts are ignored.
                INSTANCE ?: AppPreferences(context).also { INSTANCE = it }
            }
        }
    }
}
