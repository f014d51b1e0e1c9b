/*
 * Draws the standard delete icon, labelled for screen readers as deleting a coach.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.coaches

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun DeleteCoachIcon() {
    // The tint is read from the current MaterialTheme error color, so it follows whichever color
    // scheme is active.
    Icon(
        Icons.Default.Delete,
        contentDescription = "Delete Coach",
        tint = MaterialTheme.colorScheme.error,
    )
}
