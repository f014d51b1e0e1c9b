/*
 * Renders a category's name as a label, styled white and bold when isSelected is true and in the
 * theme's warm dark text colour at normal weight otherwise.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

internal class CategoryLabel(private val category: DrillCategory, private val isSelected: Boolean) {
    @Composable
    operator fun invoke() {
        // category.name is shown unchanged; this class applies no formatting or translation to it.
        Text(
            text = category.name,
            color = if (isSelected) Color.White else warmDarkText,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
