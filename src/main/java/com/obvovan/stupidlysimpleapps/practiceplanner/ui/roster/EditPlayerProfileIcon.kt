/*
 * Composable lambda that draws the Material edit icon at 24dp, tinted PitchGreenPrimary, with
 * "Edit Player Profile" as its accessibility description.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.roster

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary

/**
 * It has no RowScope receiver, so it fits slots typed () -> Unit, such as an IconButton's content.
 */
val EditPlayerProfileIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Edit,
        contentDescription = "Edit Player Profile",
        modifier = Modifier.size(24.dp),
        tint = pitchGreenPrimary
    )
}
