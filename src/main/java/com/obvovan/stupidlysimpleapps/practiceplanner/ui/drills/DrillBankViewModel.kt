/*
 * Builds the drill-bank screen state by merging drills, team links, favorites and categories from
 * storage with three user-set filters into one StateFlow. The filter setters write private
 * MutableStateFlows, _filterParams bundles them, and uiState recomputes on any emission,
 * restarting its inner pipeline whenever the active team changes. A one-time coroutine launched at
 * construction rewrites stored descriptions. Favorite toggles write to both the settings store and
 * the DAO, while deletion goes only through the DAO.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.TeamDao
import com.obvovan.stupidlysimpleapps.practiceplanner.util.SettingsManager
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Without appPreferences the team id falls back to 1. Without settingsManager no local favorites
 * are merged, and toggles reach only the DAO.
 */
class DrillBankViewModel(
    private val drillDao: DrillDao,
    private val teamDao: TeamDao? = null,
    private val settingsManager: SettingsManager? = null,
    private val appPreferences: AppPreferences? = null
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")

    /**
     * Null means no category filter. A non-null value is matched against drill categories ignoring
     * case.
     */
    private val _selectedCategory = MutableStateFlow<String?>(null)

    /**
     * When true, visibleDrills ignores the category filter completely.
     */
    private val _showFavoritesOnly = MutableStateFlow(false)

    init {
        // Rewrites stored descriptions: unescapes literal "\n" sequences and turns bare URLs into Markdown links
        viewModelScope.launch {
            val all = drillDao.getAllDrillsList()
            for (drill in all) {
                drill.description?.let { rawDesc ->
                    // 1. Replace literal backslash-n sequences with real newlines
                    var cleanDesc = rawDesc
                        .replace("\\n", "\n")

                    // 2. Auto-linkify and convert to Markdown [Link](URL)
                    // Regex matches http/https links that aren't already part of a Markdown link
                    val urlRegex = Regex("(?<!\\]\\()(https?://[^\\s]+)")
                    cleanDesc = cleanDesc.replace(urlRegex) { matchResult ->
                        val url = matchResult.value
                        "[Link]($url)"
                    }

                    if (cleanDesc != drill.description) {
                        drillDao.updateDrillDescription(drill.id, cleanDesc)
                    }
                }
            }
        }
    }

    /**
     * Bundling the three filters into one flow keeps the combine below at five sources, which fits
     * its typed overloads.
     */
    private val _filterParams = combine(
        _searchQuery,
        _selectedCategory,
        _showFavoritesOnly
    ) { query, category, favOnly ->
        Triple(query, category, favOnly)
    }

    /**
     * flatMapLatest cancels the previous team's combine when the team id emits, so results for a
     * stale team are dropped. WhileSubscribed(5000) keeps the upstream running for five seconds
     * after the last collector leaves.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val uiState: StateFlow<DrillBankUiState> = (appPreferences?.activeTeamId ?: MutableStateFlow(1))
        .flatMapLatest { teamId ->
            combine(
                drillDao.getAllDrills(),
                drillDao.getDrillIdsForTeam(teamId),
                settingsManager?.favoriteDrillIds ?: MutableStateFlow(emptySet()),
                drillDao.getActiveCategories(),
                _filterParams
            ) { allDrills, teamDrillIds, localFavoriteIds, allRegisters, filterParams ->
                val (query, category, showFavoritesOnly) = filterParams
                
                // 1. Filter by Team
                val teamIdsSet = teamDrillIds.toSet()
                // An empty link list shows every drill. A team with no linked drills therefore
                // sees the whole bank rather than an empty list.
                val teamFilteredDrills = if (teamIdsSet.isEmpty()) allDrills else allDrills.filter { it.id in teamIdsSet }
                
                // A drill counts as a favorite if either the stored flag or the local settings set
                // marks it.
                val masterDrills = teamFilteredDrills.map { drill ->
                    drill.copy(isFavorite = drill.isFavorite || localFavoriteIds.contains(drill.id))
                }

                val visibleDrills = masterDrills.filter { drill ->
                    val matchesSearch = query.isBlank() ||
                            drill.drillName.contains(query, ignoreCase = true) ||
                            (drill.description?.contains(query, ignoreCase = true) == true)
                    
                    // Favorites-only mode still applies the search but skips the category. With
                    // "Passing" selected and favorites on, favorites from every category are
                    // shown.
                    if (showFavoritesOnly) {
                        drill.isFavorite && matchesSearch
                    } else {
                        val matchesCategory = category == null || drill.category.equals(category, ignoreCase = true)
                        matchesSearch && matchesCategory
                    }
                }

                // --- Category List Processing ---
                val registeredCategoryNames = allRegisters.map { it.name.lowercase(Locale.getDefault()) }.toSet()
                // distinct() is case-sensitive, so "Defense" and "defense" both survive here. The
                // lowercase check below only drops names that are already registered.
                val uniqueCategoryStrings = masterDrills
                    .mapNotNull { it.category?.trim() }
                    .filter { it.isNotBlank() && !it.equals("Archived", ignoreCase = true) }
                    .distinct()
                
                val displayCategories = mutableListOf<DrillCategory>()
                displayCategories.addAll(allRegisters)
                
                uniqueCategoryStrings.forEach { name ->
                    if (name.lowercase(Locale.getDefault()) !in registeredCategoryNames) {
                        // Names that exist only as text on drills get id 0 and null timestamps.
                        displayCategories.add(DrillCategory(id = 0, name = name, createdAt = null, updatedAt = null))
                    }
                }

                // Categories are ordered by how many team drills use them, compared ignoring case,
                // most first, with ties broken alphabetically. For counts Passing 5, Shooting 5
                // and Defense 2, the order is Passing, Shooting, Defense.
                val sortedCategories = displayCategories.sortedWith(
                    compareByDescending<DrillCategory> { cat ->
                        masterDrills.count { it.category.equals(cat.name, ignoreCase = true) }
                    }.thenBy { it.name.lowercase(Locale.getDefault()) }
                ).toMutableList()
                // Archived is appended after sorting with id -1, so it always sits at the end
                // whatever its drill count.
                sortedCategories.add(DrillCategory(id = -1, name = "Archived", createdAt = null, updatedAt = null))

                DrillBankUiState(
                    drills = visibleDrills,
                    categories = sortedCategories,
                    searchQuery = query,
                    selectedCategory = category,
                    showFavoritesOnly = showFavoritesOnly
                )
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = DrillBankUiState()
        )

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun setSelectedCategory(category: String?) {
        _selectedCategory.value = category
    }

    fun toggleFavoritesFilter() {
        _showFavoritesOnly.value = !_showFavoritesOnly.value
    }

    fun setFavoritesFilter(showFavoritesOnly: Boolean) {
        _showFavoritesOnly.value = showFavoritesOnly
    }

    fun toggleDrillFavorite(drill: Drill) {
        // isFavorite on drills from uiState already includes local favorites, so the new status
        // inverts what the user sees.
        val newStatus = !drill.isFavorite
        settingsManager?.toggleFavoriteDrillId(drill.id, newStatus)
        
        viewModelScope.launch {
            drillDao.toggleDrillFavorite(
                drillId = drill.id,
                isFavorite = newStatus
            )
        }
    }

    fun deleteDrill(drill: Drill) {
        viewModelScope.launch {
            // The list refreshes only when getAllDrills emits again after the delete.
            drillDao.deleteDrill(drill)
        }
    }
}
