/*
 * Flat, nullable snapshot of one planned drill for sharing; category and description default to
 * null.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

data class ShareablePracticeDrill(
    val drillOrder: Int,
    val minutes: Int?,
    val drillName: String?,
    val leadCoach: String?,
    val setupCoach: String?,
    val notes: String?,
    val category: String? = null,
    val description: String? = null
)
