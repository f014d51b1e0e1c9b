package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Tied to its plan only by planId; drillOrder, not row id, carries the sequence.
 */
@Entity
data class PracticePlanDrill(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val planId: Int,      // Link to PracticePlan
    val drillOrder: Int,  // 1,2,3...
    val minutes: Int?,
    val drillName: String?,
    val leadCoach: String?,
    val setupCoach: String?,
    val notes: String?
)
