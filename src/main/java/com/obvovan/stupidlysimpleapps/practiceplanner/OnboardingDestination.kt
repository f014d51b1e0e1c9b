/*
 * Hosts the onboarding screen as a navigation destination and gets its OnboardingViewModel through
 * the app's view model factory. When the screen reports completion, the onboarding flag is saved
 * to preferences and navigation moves to Home.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.onboarding.OnboardingScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.onboarding.OnboardingViewModel

class OnboardingDestination(
    private val viewModelFactory: AppViewModelFactory,
    private val appPreferences: AppPreferences,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        OnboardingScreen(
            viewModel<OnboardingViewModel>(factory = viewModelFactory),
            {
                // The flag is set before navigating, so it is already stored when Home appears.
                appPreferences.hasCompletedOnboarding = true
                navController.navigate(Screen.Home.route) {
                    // Inclusive also removes Onboarding itself from the back stack, so back from
                    // Home cannot return to it.
                    popUpTo(Screen.Onboarding.route) {
                        inclusive = true
                    }
                }
            }
        )
    }
}
