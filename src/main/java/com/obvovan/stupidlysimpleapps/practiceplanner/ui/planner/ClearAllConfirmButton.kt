/*
 * Renders the Clear button that confirms the clear-all dialog, as a composable function object.
 * The dialog's visibility flag is shared state held by the caller.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ClearAllConfirmButton(
    private val onClearAllPlan: () -> Unit,
    private val showClearAllConfirmDialog: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = {
                showClearAllConfirmDialog.value = false
                onClearAllPlan()
            },
        ) { Text("Clear") }
    }

}
