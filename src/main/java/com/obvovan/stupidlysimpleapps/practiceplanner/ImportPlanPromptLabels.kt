/*
 * Holds composable lambdas with the fixed text of the plan import confirmation dialog, kept as
 * values so the dialog can pass them straight into its slots.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

// Contents of the plan import prompt: confirm button, cancel button and title
object ImportPlanPromptLabels {
    /**
     * The RowScope receiver matches a Material button's content parameter, so the value can be
     * passed as content without wrapping.
     */
    val importPlanButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Import Plan", color = Color.White, fontWeight = FontWeight.Bold)
    }
    val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = warmDarkText)
    }
    val importPlanTitle: @Composable () -> Unit = {
        Text("Import Practice Plan?", color = warmDarkText, fontWeight = FontWeight.Bold)
    }
}
