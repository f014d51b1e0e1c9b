/*
 * Renders the bold delete-master-drill title in WarmDarkText as a plain composable function rather
 * than a stored lambda.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

@Composable
internal fun DrillEditDeleteDialogTitle() {
    Text("Delete Master Drill?", color = warmDarkText, fontWeight = FontWeight.Bold)
}
