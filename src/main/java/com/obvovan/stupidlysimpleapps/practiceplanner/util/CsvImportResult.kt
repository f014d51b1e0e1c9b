/*
 * Carries an import's accepted items, its rejected entries as text, and an optional error.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

data class CsvImportResult<T>(
    val successList: List<T> = emptyList(),
    val rejectedItems: List<String> = emptyList(),
    val errorMessage: String? = null
)
