/*
 * Builds the category picker inside an exposed dropdown menu box, with a read-only outlined field
 * above a menu of categories. The shared expanded flag ties them together: the trailing icon reads
 * it, and a dismissal or a pick clears it.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.CategoryField(
    uiState: DrillEditUiState,
    categoryExpanded: MutableState<Boolean>,
    categories: State<List<DrillCategory>>,
    viewModel: DrillEditViewModel,
    onFieldChanged: () -> Unit
) {
    // Typing is off and onValueChange drops input, so the text changes only through
    // uiState.category after a pick; menuAnchor places the menu under this field.
    OutlinedTextField(
        value = uiState.category,
        onValueChange = { },
        modifier = Modifier
            .fillMaxWidth()
            .menuAnchor(),
        readOnly = true,
        label = { Text("Category") },
        placeholder = { Text("Select a category") },
        trailingIcon = {
            CategoryTrailingIcon(categoryExpanded)
        },
        singleLine = true,
        colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors()
    )
    // With no categories the menu is never composed, so nothing opens even if the flag is true.
    if (categories.value.isNotEmpty()) {
        ExposedDropdownMenu(
            expanded = categoryExpanded.value,
            onDismissRequest = { categoryExpanded.value = false }
        ) {
            CategoryDropdownItems(
                categories = categories.value,
                viewModel = viewModel,
                onFieldChanged = onFieldChanged,
                categoryExpanded = categoryExpanded
            )
        }
    }
}
