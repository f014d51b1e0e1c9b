/*
 * Button content lambda for a compact import action: a 16dp cloud-download icon, a 4dp gap and the
 * bold text "Import CSV", all in PitchGreenPrimary so that icon and label match.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary

val ImportCsvTextButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.CloudDownload, null, modifier = Modifier.size(16.dp), tint = pitchGreenPrimary)
    Spacer(Modifier.width(4.dp))
    Text("Import CSV", color = pitchGreenPrimary, fontWeight = FontWeight.Bold)
}
