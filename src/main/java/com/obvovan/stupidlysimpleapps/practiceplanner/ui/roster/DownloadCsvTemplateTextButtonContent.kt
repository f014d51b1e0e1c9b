/*
 * Button content lambda that shows "Download CSV Template" in PitchGreenPrimary; the RowScope
 * receiver lets it fill a Material button's content slot directly.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary

val DownloadCsvTemplateTextButtonContent: @Composable RowScope.() -> Unit = {
    Text("Download CSV Template", color = pitchGreenPrimary)
}
