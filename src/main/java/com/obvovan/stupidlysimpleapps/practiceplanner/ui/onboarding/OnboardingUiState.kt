package com.obvovan.stupidlysimpleapps.practiceplanner.ui.onboarding

/**
 * The UI state for the onboarding wizard.
 *
 * Fields:
 * - step: The current onboarding step.
 * - teamName: The name of the team being set up.
 * - playersImported: How many players have been imported.
 * - isTeamCreated: True once the team has been created.
 */
data class OnboardingUiState(
    val step: Int = 0,
    val teamName: String = "",
    val playersImported: Int = 0,
    val isTeamCreated: Boolean = false
)
