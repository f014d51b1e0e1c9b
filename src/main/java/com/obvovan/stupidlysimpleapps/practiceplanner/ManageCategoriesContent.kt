/*
 * Shows the category management screen with the given view model and passes it a back action that
 * pops the navigation back stack.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.categories.ManageCategoriesScreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.categories.ManageCategoriesViewModel

class ManageCategoriesContent(
    private val categoriesViewModel: ManageCategoriesViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke() {
        ManageCategoriesScreen(
            categoriesViewModel,
            {
                // Popping returns to whichever destination opened category management.
                navController.popBackStack()
            }
        )
    }
}
