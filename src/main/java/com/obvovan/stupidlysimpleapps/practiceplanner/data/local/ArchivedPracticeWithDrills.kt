package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

data class ArchivedPracticeWithDrills(
    val practice: ArchivePractice,
    val drills: List<ArchiveDrill>
) {
    /**
     * Counts the drills list as given; an empty list gives 0.
     */
    val totalDrills: Int get() = drills.size
}
