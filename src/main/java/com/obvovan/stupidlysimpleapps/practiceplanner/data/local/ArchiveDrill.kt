package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting an ArchivePractice row makes the database delete every ArchiveDrill whose archiveId
 * matches its id.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = ArchivePractice::class,
            parentColumns = ["id"],
            childColumns = ["archiveId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class ArchiveDrill(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val archiveId: Int,          // links to ArchivePractice
    val drillOrder: Int,
    val drillName: String?,
    val leadCoach: String?
)
