package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Stable composable lambdas for CoachManagementScreen.
 * Each val is created once, so its identity stays stable across recompositions.
 */
internal object CoachManagementScreenLambdas {
    /**
     * The numbers in these names say nothing about use, so read the wrapped call. Each instance is
     * reused rather than rebuilt on recomposition.
     */
    val lambda1: @Composable () -> Unit = @Composable { AddCoachIcon() }

    /**
     * lambda2, 3, 4 and 9 take RowScope, so they fit only slots that supply it.
     */
    val lambda2: @Composable RowScope.() -> Unit = @Composable { AddFirstCoachButtonContent() }

    val lambda3: @Composable RowScope.() -> Unit = @Composable { DeleteTextButtonContent() }

    val lambda4: @Composable RowScope.() -> Unit = @Composable { CancelButtonContent() }

    val lambda5: @Composable () -> Unit = @Composable { DeleteCoachTitle() }

    val lambda6: @Composable () -> Unit = @Composable { InactiveLabel() }

    val lambda7: @Composable () -> Unit = @Composable { EditCoachIcon() }

    val lambda8: @Composable () -> Unit = @Composable { DeleteCoachIcon() }

    val lambda9: @Composable RowScope.() -> Unit = @Composable { CancelTextButtonContent() }

    val lambda10: @Composable () -> Unit = @Composable { CoachDisplayNameLabel() }

    val lambda11: @Composable () -> Unit = @Composable { CoachNameHint() }
}
