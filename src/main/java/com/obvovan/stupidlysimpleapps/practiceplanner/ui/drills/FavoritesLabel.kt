package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.warmDarkText

internal class FavoritesLabel(private val uiState: State<DrillBankUiState>) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The favorites flag is read from uiState at composition time, not captured, so the label
        // follows the current state.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Text(
                text = "❤️ Favorites",
                color = if (uiState.value.showFavoritesOnly) Color.White else warmDarkText,
                fontWeight = if (uiState.value.showFavoritesOnly) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
