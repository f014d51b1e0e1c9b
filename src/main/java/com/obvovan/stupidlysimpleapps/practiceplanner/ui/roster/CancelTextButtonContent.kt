/*
 * Button content lambda that shows "Cancel" in the theme's WarmDarkText color; its RowScope
 * receiver matches a Material button's content slot.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

val CancelTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("Cancel", color = warmDarkText)
}
