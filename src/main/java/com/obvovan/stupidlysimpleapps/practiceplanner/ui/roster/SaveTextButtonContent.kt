/*
 * Button content lambda that shows a bold "Save" in PitchGreenPrimary, styled more strongly than
 * the plain WarmDarkText "Cancel" content.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary

val SaveTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("Save", color = pitchGreenPrimary, fontWeight = FontWeight.Bold)
}
