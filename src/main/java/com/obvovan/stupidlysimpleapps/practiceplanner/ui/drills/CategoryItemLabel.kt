/*
 * Shows a category's name as plain text, the label for each entry in the category dropdown.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory

@Composable
internal fun CategoryItemLabel(category: DrillCategory) {
    Text(text = category.name)
}
