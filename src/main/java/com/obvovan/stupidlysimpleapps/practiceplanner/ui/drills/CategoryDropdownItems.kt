/*
 * Lists one dropdown entry per category, in list order; choosing an entry sends its name to the
 * view model, runs the caller's change callback, then closes the menu through the shared expanded
 * flag.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory

@Composable
internal fun CategoryDropdownItems(
    categories: List<DrillCategory>,
    viewModel: DrillEditViewModel,
    onFieldChanged: () -> Unit,
    categoryExpanded: MutableState<Boolean>
) {
    // An empty list draws no entries.
    categories.forEach { category ->
        DropdownMenuItem(
            text = { CategoryItemLabel(category) },
            onClick = {
                viewModel.onCategoryChange(category.name)
                onFieldChanged()
                categoryExpanded.value = false
            }
        )
    }
}
