package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Coach
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamCoachCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.CoachDao
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for managing the coach roster.
 * Handles granular CRUD operations on local coach records,
 * with team membership kept through TeamCoachCrossRef.
 */
class CoachManagementViewModel(
    private val coachDao: CoachDao,
    private val appPreferences: AppPreferences? = null
) : ViewModel() {

    /**
     * Reactive, cached stream of all Coaches.
     */
    val coaches: StateFlow<List<Coach>> = coachDao.getAllCoaches()
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            emptyList()
        )

    /**
     * Add new coach locally and to the active team.
     * Relationship tracking is handled through TeamCoachCrossRef.
     */
    fun addCoach(displayName: String, role: String) {
        // This work runs in viewModelScope and is cancelled if the ViewModel is cleared.
        viewModelScope.launch {
            // A blank name returns silently, so no coach row and no team link are written.
            if (displayName.isBlank()) return@launch

            // Build an ID from the lowercased name and the current millis
            val newId = displayName.lowercase(Locale.getDefault()).replace(" ", "_") + "_" + System.currentTimeMillis()

            // Calculate current time string
            val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

            // The id keeps the untrimmed name while the stored name is trimmed. For "Jane Doe" at
            // millis 1700000000042, the id is "jane_doe_1700000000042".
            val coach = Coach(
                username = newId,
                displayName = displayName.trim(),
                role = role.ifBlank { "Assistant Coach" },
                isActive = true,
                passwordHash = "offline_local",
                createdAt = currentTime
            )

            // The coach row is written before the link row that refers to its id.
            coachDao.insertCoach(coach)

            // Link to active team using TeamCoachCrossRef if there is a team ID.
            // Fallback to 1 if null.
            val teamId = appPreferences?.activeTeamId?.value ?: 1
            val crossRef = TeamCoachCrossRef(
                teamId = teamId,
                coachUsername = newId
            )
            coachDao.insertTeamCoachCrossRef(crossRef)
        }
    }

    /**
     * Update coach details locally
     */
    fun updateCoach(coach: Coach) {
        viewModelScope.launch {
            coachDao.updateCoach(coach)
        }
    }

    /**
     * Toggle the active status of a coach locally
     */
    fun toggleCoachActive(coach: Coach) {
        viewModelScope.launch {
            // The flip is based on the passed-in snapshot, not a fresh read, so two quick toggles
            // on the same stale object write the same value.
            val updated = coach.copy(isActive = !coach.isActive)
            coachDao.updateCoach(updated)
        }
    }

    /**
     * Delete a coach locally
     */
    fun deleteCoach(coach: Coach) {
        viewModelScope.launch {
            coachDao.deleteCoach(coach)
        }
    }
}
