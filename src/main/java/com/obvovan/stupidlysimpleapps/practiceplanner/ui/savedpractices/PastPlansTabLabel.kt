/*
 * Renders the "Past Plans" tab title, styled as selected only while the shared tab index equals 2.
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
 * Past Plans tab label with selection styling
 */
class PastPlansTabLabel(
    private val selectedTabIndex: MutableIntState
) {
    @Composable
    operator fun invoke() {
        // Index 2 gives Bold weight and opaque white. With index 0 or 1 the label falls back to
        // Medium weight and 70% alpha white, and the state read recomposes it when the tab
        // changes.
        val textStyle = MaterialTheme.typography.titleMedium.copy(
            fontSize = 15.sp,
            fontWeight = if (selectedTabIndex.intValue == 2) FontWeight.Bold else FontWeight.Medium
        )
        
        Text(
            "Past Plans",
            color = if (selectedTabIndex.intValue == 2) Color.White else Color.White.copy(alpha = 0.7f),
            style = textStyle
        )
    }
}
