package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

internal class SearchClearButton(private val uiState: State<DrillBankUiState>, private val viewModel: DrillBankViewModel) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the caller reports the inputs unchanged and the composer allows
        // skipping.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else if (uiState.value.searchQuery.isNotEmpty()) {
            // Shown only while the query is non-empty. Clicking sets it to "", which hides the
            // button on the next recomposition.
            IconButton(
                onClick = { viewModel.setSearchQuery("") },
                content = `ComposableSingletons$DrillBankScreenKt`.lambda_3
            )
        }
    }
}
