/*
 * Draws the heading row above the list of past sessions in a lazy list: a history icon and a bold
 * title with the number of archived practices, both in the theme's secondary color. Both state
 * objects are read during composition, so the row recomposes when the selected tab or the archived
 * list changes.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivedPracticeWithDrills

@Composable
fun LazyItemScope.ArchivedSessionsHeader(
    selectedTabIndex: MutableIntState,
    archivedPractices: State<List<ArchivedPracticeWithDrills>>,
) {
    // Top padding depends on the tab. When selectedTabIndex is 2, the header sits 4.dp from the
    // top; for any other index it gets 12.dp. Bottom padding is always 4.dp.
    Row(
        modifier = Modifier.padding(
            top = if (selectedTabIndex.intValue == 2) 4.dp else 12.dp,
            bottom = 4.dp
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.History,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.secondary
        )
        Spacer(Modifier.width(8.dp))
        // The count is the list size read at composition, so an empty list shows "Past Sessions
        // (0)".
        Text(
            text = "Past Sessions (${archivedPractices.value.size})",
            color = MaterialTheme.colorScheme.secondary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
