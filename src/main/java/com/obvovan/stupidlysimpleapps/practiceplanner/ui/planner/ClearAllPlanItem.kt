/*
 * Supplies a lazy-list item, as a composable that takes LazyItemScope, showing a left-aligned
 * "Clear all drills" button. Pressing it only sets the shared flag to true. The confirmation
 * dialog and the actual clearing happen wherever that flag is read.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ClearAllPlanItem(
    private val showClearAllConfirmDialog: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            TextButton(onClick = { showClearAllConfirmDialog.value = true }) {
                Text("Clear all drills")
            }
        }
    }

}
