/*
 * Defines the fixed texts and styling of a team-creation dialog as composable lambdas held in
 * properties, which callers pass into slots instead of writing Text calls inline. The two button
 * labels take a RowScope receiver, the content-slot type of Material3 buttons. The title, field
 * label and placeholder take no receiver.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

object CreateTeamDialogLabels {

    internal val createTeamButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            "Create Team",
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }

    internal val cancelButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "Cancel",
            color = warmDarkText
        )
    }

    internal val createNewTeamTitle: @Composable (() -> Unit) = {
        Text(
            "Create New Team",
            color = warmDarkText,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The asterisk is only part of the text; nothing here checks that a team name is entered.
     */
    internal val teamNameLabel: @Composable (() -> Unit) = {
        Text("Team Name *")
    }

    internal val teamNamePlaceholder: @Composable (() -> Unit) = {
        Text("e.g. Grove United 2026")
    }
}
