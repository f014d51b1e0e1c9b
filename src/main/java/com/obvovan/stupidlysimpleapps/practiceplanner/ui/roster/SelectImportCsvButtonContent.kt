/*
 * Button content lambda with the bold text "Select & Import CSV" and no explicit color, so it
 * takes the button's content color.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val SelectImportCsvButtonContent: @Composable RowScope.() -> Unit = {
    Text("Select & Import CSV", fontWeight = FontWeight.Bold)
}
