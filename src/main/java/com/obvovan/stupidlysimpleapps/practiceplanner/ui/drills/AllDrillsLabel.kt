/*
 * Renders the fixed "All Drills" label, drawn white and bold when isAllSelected is true and in the
 * theme's warm dark text colour at normal weight otherwise.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

internal class AllDrillsLabel(private val isAllSelected: Boolean) {
    @Composable
    operator fun invoke() {
        // Both colour and weight follow the same flag, so the two styles never mix.
        Text(
            text = "All Drills",
            color = if (isAllSelected) Color.White else warmDarkText,
            fontWeight = if (isAllSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
