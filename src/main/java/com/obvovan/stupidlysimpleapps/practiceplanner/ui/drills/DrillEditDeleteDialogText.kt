/*
 * Renders the delete dialog's warning in the theme's warm dark colour. The message names the drill
 * using drillName from the shared UI state.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

internal class DrillEditDeleteDialogText(
    private val uiState: State<DrillEditUiState>
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "Are you sure you want to delete '${uiState.value.drillName}' from your master drill bank?",
            color = warmDarkText
        )
    }
}
