/*
 * Renders the "Saved Plans" tab title, highlighted while the shared selected index equals 0.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Saved Plans tab label with selection styling
 */
class SavedPlansTabLabel(
    private val selectedTabIndex: MutableIntState
) {
    @Composable
    operator fun invoke() {
        // The font weight and the colour test the same index, so they switch together. Index 0
        // gives Bold and solid white, while 1 or 2 gives Medium at 70% alpha.
        val textStyle = MaterialTheme.typography.titleMedium.copy(
            fontSize = 15.sp,
            fontWeight = if (selectedTabIndex.intValue == 0) FontWeight.Bold else FontWeight.Medium
        )
        
        Text(
            "Saved Plans",
            color = if (selectedTabIndex.intValue == 0) Color.White else Color.White.copy(alpha = 0.7f),
            style = textStyle
        )
    }
}
