/*
 * Button content lambda with a cloud-download icon, an 8dp gap and the bold text "Import Players
 * from CSV", with icon and text both set to fixed white whatever the theme.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

val ImportPlayersFromCsvButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.CloudDownload, null, tint = Color.White)
    Spacer(Modifier.width(8.dp))
    Text("Import Players from CSV", color = Color.White, fontWeight = FontWeight.Bold)
}
