/*
 * Room result holder pairing one archived practice with every ArchiveDrill whose archive_id equals
 * its id; totalDrills is that list's size, 0 when none match.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Embedded
import androidx.room.Relation

data class ArchivedPracticeWithDrills(
    @Embedded val practice: ArchivePractice,
    @Relation(parentColumn = "id", entityColumn = "archive_id")
    val drills: List<ArchiveDrill>
) {
    val totalDrills: Int get() = drills.size
}
