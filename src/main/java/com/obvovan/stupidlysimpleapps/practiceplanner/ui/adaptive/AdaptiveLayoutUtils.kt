/*
 * Classifies the current screen width in dp into one of three width classes. The composable reads
 * the width from the current configuration and hands it to a plain function that holds the
 * breakpoints, which can also be called outside composition.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.adaptive

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun rememberWindowWidthSizeClass(): AppWindowWidthSizeClass {
    val widthDp = LocalConfiguration.current.screenWidthDp.dp
    return getWindowWidthSizeClass(screenWidth = widthDp)
}

fun getWindowWidthSizeClass(screenWidth: Dp): AppWindowWidthSizeClass {
    return when {
        // Each upper bound is exclusive, so 599dp is Compact, exactly 600dp is Medium, and exactly
        // 840dp is Expanded.
        screenWidth < 600.dp -> AppWindowWidthSizeClass.Compact
        screenWidth < 840.dp -> AppWindowWidthSizeClass.Medium
        else -> AppWindowWidthSizeClass.Expanded
    }
}
