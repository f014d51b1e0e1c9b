/*
 * Bundles a practice date, optional coach notes and template name, and drill list for sharing.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

/**
 * Only formatVersion, appName and templateName have defaults; the date, notes and drills must be
 * passed.
 */
data class ShareablePracticePlan(
    val formatVersion: Int = 1,
    val appName: String = "Practice Planner",
    val practiceDate: String,
    val coachNotes: String?,
    val templateName: String? = null,
    val drills: List<ShareablePracticeDrill>
)
