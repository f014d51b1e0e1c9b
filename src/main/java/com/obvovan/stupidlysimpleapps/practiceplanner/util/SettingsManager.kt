/*
 * Keeps practice settings in a private SharedPreferences file and mirrors two of them in
 * StateFlows that observers can collect. Each setter writes the preference with apply and then
 * updates its flow, so collectors see the new value at once. The draft plan JSON is stored and
 * read directly and has no flow.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SettingsManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("practice_planner_prefs", Context.MODE_PRIVATE)

    private val _keepScreenAwake = MutableStateFlow(prefs.getBoolean(KEY_KEEP_AWAKE, false))
    val keepScreenAwake: StateFlow<Boolean> = _keepScreenAwake.asStateFlow()

    /**
     * Seeded once from preferences at construction; after that, only toggleFavoriteDrillId changes
     * it.
     */
    private val _favoriteDrillIds = MutableStateFlow(getSavedFavoriteDrillIds())
    val favoriteDrillIds: StateFlow<Set<Int>> = _favoriteDrillIds.asStateFlow()

    fun setKeepScreenAwake(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_KEEP_AWAKE, enabled).apply()
        _keepScreenAwake.value = enabled
    }

    /**
     * Ids are stored as strings because SharedPreferences has no integer set type. Entries that do
     * not parse as Int are dropped.
     */
    private fun getSavedFavoriteDrillIds(): Set<Int> {
        val stringSet = prefs.getStringSet(KEY_FAVORITE_DRILL_IDS, emptySet()) ?: emptySet()
        return stringSet.mapNotNull { it.toIntOrNull() }.toSet()
    }

    fun toggleFavoriteDrillId(id: Int, isFavorite: Boolean) {
        // Starts from the saved preferences rather than the flow. Adding an id already present, or
        // removing one that is absent, leaves the set unchanged, but it is still written back.
        val currentSet = getSavedFavoriteDrillIds().toMutableSet()
        if (isFavorite) {
            currentSet.add(id)
        } else {
            currentSet.remove(id)
        }
        prefs.edit().putStringSet(KEY_FAVORITE_DRILL_IDS, currentSet.map { it.toString() }.toSet()).apply()
        _favoriteDrillIds.value = currentSet
    }

    fun isDrillFavorite(id: Int): Boolean {
        // Reads the in-memory flow, so it reflects toggles made through this instance immediately.
        return _favoriteDrillIds.value.contains(id)
    }

    fun saveDraftPlanJson(json: String) {
        prefs.edit().putString(KEY_DRAFT_PLAN_JSON, json).apply()
    }

    fun getDraftPlanJson(): String? {
        // Returns null when no draft has ever been saved.
        return prefs.getString(KEY_DRAFT_PLAN_JSON, null)
    }

    companion object {
        private const val KEY_KEEP_AWAKE = "keep_screen_awake_during_practice"
        private const val KEY_FAVORITE_DRILL_IDS = "favorite_drill_ids_set"
        private const val KEY_DRAFT_PLAN_JSON = "active_draft_plan_json_str"
    }
}
