package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting an ArchivePractice row makes SQLite also delete every archive_drills row whose
 * archive_id matches it, so archived drills never outlive their practice.
 */
@Entity(
    tableName = "archive_drills",
    foreignKeys = [
        ForeignKey(
            entity = ArchivePractice::class,
            parentColumns = ["id"],
            childColumns = ["archive_id"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class ArchiveDrill(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo(name = "archive_id") val archiveId: Int,          // links to ArchivePractice
    @ColumnInfo(name = "drill_order") val drillOrder: Int,
    @ColumnInfo(name = "drill_name") val drillName: String?,
    @ColumnInfo(name = "lead_coach") val leadCoach: String?
)
