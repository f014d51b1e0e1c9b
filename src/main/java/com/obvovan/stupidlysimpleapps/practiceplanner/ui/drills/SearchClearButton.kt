/*
 * Shows a clear button only while the search query is non-empty; a click asks the view model to
 * set the query to an empty string.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

internal class SearchClearButton(private val uiState: State<DrillBankUiState>, private val viewModel: DrillBankViewModel) {
    @Composable
    operator fun invoke() {
        // When the query is empty, no button is emitted at all, rather than a disabled one.
        if (uiState.value.searchQuery.isNotEmpty()) {
            IconButton(
                onClick = { viewModel.setSearchQuery("") },
                content = DrillBankClearSearchIcon.INSTANCE
            )
        }
    }
}
