package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DrillEditScreenLambda7 {
    /**
     * This is sample wording shown as display text only, not a stored value.
     */
    val lambda_127165974: @Composable () -> Unit = @Composable { Text("e.g., 3v2 Counter Attack") }
}
