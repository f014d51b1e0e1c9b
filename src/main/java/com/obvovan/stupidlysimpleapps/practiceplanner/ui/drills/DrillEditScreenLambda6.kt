package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DrillEditScreenLambda6 {
    /**
     * The trailing asterisk marks the drill name as a required field.
     */
    val lambda_1691772485: @Composable () -> Unit = @Composable { Text("Drill Name *") }
}
