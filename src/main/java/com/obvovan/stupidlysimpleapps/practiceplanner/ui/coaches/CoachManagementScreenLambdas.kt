package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Stable composable lambdas for CoachManagementScreen.
 * Each val is created once, so its identity stays stable across recompositions.
 */
internal object CoachManagementScreenLambdas {
    /**
     * Each instance is reused rather than rebuilt on recomposition.
     */
    val addCoachIcon: @Composable () -> Unit = @Composable { AddCoachIcon() }

    /**
     * The button contents take RowScope, so they fit only slots that supply it.
     */
    val addFirstCoachButtonContent: @Composable RowScope.() -> Unit = @Composable { AddFirstCoachButtonContent() }

    val deleteButtonContent: @Composable RowScope.() -> Unit = @Composable { DeleteTextButtonContent() }

    val deleteCancelButtonContent: @Composable RowScope.() -> Unit = @Composable { CancelButtonContent() }

    val deleteCoachTitle: @Composable () -> Unit = @Composable { DeleteCoachTitle() }

    val inactiveLabel: @Composable () -> Unit = @Composable { InactiveLabel() }

    val editCoachIcon: @Composable () -> Unit = @Composable { EditCoachIcon() }

    val deleteCoachIcon: @Composable () -> Unit = @Composable { DeleteCoachIcon() }

    val cancelButtonContent: @Composable RowScope.() -> Unit = @Composable { CancelTextButtonContent() }

    val coachDisplayNameLabel: @Composable () -> Unit = @Composable { CoachDisplayNameLabel() }

    val coachNameHint: @Composable () -> Unit = @Composable { CoachNameHint() }
}
