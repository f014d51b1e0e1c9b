/*
 * Holds the text and icon slots of the category management screen as shared composable lambdas in
 * one internal object. Each value is built once and reused by every composition. Colored pieces
 * use the theme colors imported under lower-case aliases, and the others take their color from the
 * component they fill.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.categories

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent as slateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

@Suppress("ktlint:standard:function-naming")
internal object ManageCategoriesScreenLambdas {
    val screenTitle: @Composable () -> Unit = { Text("Manage Categories", color = warmDarkText, fontWeight = FontWeight.Bold) }

    val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = warmDarkText) }

    /**
     * With no tint given, this icon takes the surrounding content color.
     */
    val addCategoryIcon: @Composable () -> Unit = { Icon(Icons.Default.Add, contentDescription = "Add Category") }

    /**
     * Tinted with the accent color, unlike the add icon, so it keeps that color whatever content
     * color its container provides.
     */
    val editCategoryIcon: @Composable () -> Unit = { Icon(Icons.Default.Edit, contentDescription = "Edit Category", tint = slateBlueAccent) }

    /**
     * The RowScope receiver lets these fill Row-based slots, such as a button's content.
     */
    val saveButtonLabel: @Composable RowScope.() -> Unit = { Text("Save", fontWeight = FontWeight.Bold) }

    /**
     * Sets a color but no weight, so of the two button labels only Save is bold.
     */
    val cancelButtonLabel: @Composable RowScope.() -> Unit = { Text("Cancel", color = warmDarkText) }

    /**
     * Sets no color, so the text field styles it as its label.
     */
    val categoryNameLabel: @Composable () -> Unit = { Text("Category Name") }
}
