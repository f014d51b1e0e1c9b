/*
 * Shows a bold white "Category Distribution" heading, callable only inside a RowScope.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.CategoryDistributionLabel() {
    // White is hardcoded rather than read from MaterialTheme, so this text does not change with
    // the theme.
    Text(
        "Category Distribution",
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}
