/*
 * Holds one drill's figures for the stats views: identity, optional details, run count and
 * last-used date.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

data class DrillStatItem(
    val drillId: Int,
    val drillName: String,
    val category: String?,
    val defaultDuration: String?,
    val imagePath: String?,
    val runCount: Int,
    val lastUsedDate: String?
)
