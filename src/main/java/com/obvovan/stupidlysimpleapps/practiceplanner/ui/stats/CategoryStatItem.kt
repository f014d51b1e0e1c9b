/*
 * Immutable value pairing a category name with its run count and percentage.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

data class CategoryStatItem(
    val categoryName: String,
    val runCount: Int,
    val percentage: Float,
)
