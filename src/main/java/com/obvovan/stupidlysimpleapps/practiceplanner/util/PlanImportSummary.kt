/*
 * Holds an import's result: plan id, date, drill counts and newly imported names.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

data class PlanImportSummary(
    val planId: Int,
    val practiceDate: String,
    val totalDrillsCount: Int,
    val newDrillsImportedCount: Int,
    val importedDrillNames: List<String>
)
