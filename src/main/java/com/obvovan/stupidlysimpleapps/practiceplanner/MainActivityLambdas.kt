package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

// Contents of the plan import prompt: confirm button, cancel button and title
object MainActivityLambdas {
    /**
     * RowScope receiver lets this be passed directly as a button's content.
     */
    val lambda1: @Composable RowScope.() -> Unit = {
        Text("Import Plan", color = Color.White, fontWeight = FontWeight.Bold)
    }
    val lambda2: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = warmDarkText)
    }
    /**
     * The title takes no RowScope receiver, unlike the two button labels.
     */
    val lambda3: @Composable () -> Unit = {
        Text("Import Practice Plan?", color = warmDarkText, fontWeight = FontWeight.Bold)
    }
}
