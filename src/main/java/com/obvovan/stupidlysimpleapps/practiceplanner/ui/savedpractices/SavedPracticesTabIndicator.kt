/*
 * Draws the selected tab's green underline for a tab row. It places the underline from the tab
 * geometry the row supplies and from the shared selected index.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.ActiveTabGreen as activeTabGreen

/**
 * Custom tab indicator component
 */
class SavedPracticesTabIndicator(
    private val selectedTabIndex: MutableIntState
) {
    @Composable
    operator fun invoke(tabPositions: List<TabPosition>) {
        // Skips drawing when the index is not below the number of supplied positions. For example,
        // index 3 with three tabs draws no indicator instead of reading past the list.
        if (selectedTabIndex.intValue < tabPositions.size) {
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.intValue]),
                height = 6.dp,
                color = activeTabGreen
            )
        }
    }
}
