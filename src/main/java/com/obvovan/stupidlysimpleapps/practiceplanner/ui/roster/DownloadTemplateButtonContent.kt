/*
 * Button content lambda that lays out a cloud-download icon, a 6dp gap and the bold label
 * "Download Template File" side by side in the button's row.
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

val DownloadTemplateButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.CloudDownload, null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Download Template File", fontWeight = FontWeight.Bold)
}
