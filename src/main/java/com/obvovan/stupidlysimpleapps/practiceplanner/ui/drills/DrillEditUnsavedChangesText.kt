/*
 * Renders the unsaved-changes prompt in the theme's warm dark colour. It quotes the current
 * drillName from the shared UI state, and it is read on each composition.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

internal class DrillEditUnsavedChangesText(
    private val uiState: State<DrillEditUiState>
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "You have unsaved changes to '${uiState.value.drillName}'. Would you like to save them before leaving?",
            color = warmDarkText
        )
    }
}
