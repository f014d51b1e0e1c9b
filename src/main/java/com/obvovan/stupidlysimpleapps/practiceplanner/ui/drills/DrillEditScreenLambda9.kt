package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DrillEditScreenLambda9 {
    /**
     * Prompt wording, kept distinct from the shorter Category field label.
     */
    val lambda_1955774279: @Composable () -> Unit = @Composable { Text("Select Category") }
}
