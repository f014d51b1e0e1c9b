package com.obvovan.stupidlysimpleapps.practiceplanner.ui.categories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import java.util.Locale
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ManageCategoriesViewModel(
    private val drillDao: DrillDao
) : ViewModel() {

    // Combine DB categories and categories derived from all drills' category strings
    val categories: StateFlow<List<DrillCategory>> =
        combine(
            drillDao.getAllCategories(),
            drillDao.getAllDrills()
        ) { dbCategories, drills ->
            val existingLower = dbCategories.map { it.name.lowercase(Locale.getDefault()) }.toSet()
            // Drill names are trimmed, and blank or "Archived" values are dropped before the
            // case-insensitive check against DB names.
            val csvNames = drills
                .mapNotNull { it.category?.trim() }
                .filter { it.isNotBlank() && !it.equals("Archived", ignoreCase = true) }
                .distinct()

            val merged = dbCategories.toMutableList()
            // Add any drill category names that aren't in DB yet
            csvNames.forEach { name ->
                if (!existingLower.contains(name.lowercase(Locale.getDefault()))) {
                    // Entries built here come from drill strings and are not stored in the DB;
                    // their id stays 0, which sets them apart from stored rows (seeded rows
                    // have null timestamps too).
                    merged.add(
                        DrillCategory(
                            name = name,
                            isActive = true,
                            createdAt = null,
                            updatedAt = null
                        )
                    )
                }
            }

            // Final safety filter and sort
            merged
                .filter { !it.name.equals("Archived", ignoreCase = true) }
                .sortedBy { it.name.lowercase(Locale.getDefault()) }
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Blank names are ignored without any feedback to the caller, and the stored name is trimmed.
     */
    fun addCategory(name: String, isActive: Boolean) {
        if (name.isBlank()) return
        viewModelScope.launch {
            // Timestamps are local-time strings formatted as "yyyy-MM-dd HH:mm:ss".
            val now = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                .format(java.util.Date())
            drillDao.insertCategory(DrillCategory(name = name.trim(), isActive = isActive, createdAt = now, updatedAt = now))
        }
    }

    fun updateCategory(category: DrillCategory, newName: String, newIsActive: Boolean) {
        if (newName.isBlank()) return
        viewModelScope.launch {
            val now = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                .format(java.util.Date())
            drillDao.updateCategory(category.copy(name = newName.trim(), isActive = newIsActive, updatedAt = now))
            // If we just set a category to inactive, archive drills that were using the OLD name
            if (category.isActive && !newIsActive) {
                // Drills still carry the old category string, so archiving must use category.name
                // rather than newName, even when the same edit also renames the category.
                drillDao.archiveDrillsByCategory(category.name)
            }
            // Re-enabling a category does not unarchive its drills.
        }
    }
}
