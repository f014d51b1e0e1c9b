/*
 * A composable with an empty body: calling it adds no UI and takes no space.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import androidx.compose.runtime.Composable

@Composable
internal fun EmptyPlaceholder() {
    // Renders nothing.
}
