/*
 * Renders the "❤️ Favorites" label, styled white and bold while the UI state's showFavoritesOnly
 * is true and in the warm dark text colour at normal weight otherwise.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

internal class FavoritesLabel(private val uiState: State<DrillBankUiState>) {
    @Composable
    operator fun invoke() {
        Text(
            text = "❤️ Favorites",
            color = if (uiState.value.showFavoritesOnly) Color.White else warmDarkText,
            fontWeight = if (uiState.value.showFavoritesOnly) FontWeight.Bold else FontWeight.Normal
        )
    }
}
