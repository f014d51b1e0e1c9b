package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DrillEditScreenLambda8 {
    /**
     * A short field label, kept separate from the longer Select Category prompt.
     */
    val lambda_1856062252: @Composable () -> Unit = @Composable { Text("Category") }
}
