/*
 * Room row for one drill slot within a plan, tied to its plan only by the plan_id value.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Several rows share a plan_id, one per drill; id 0 lets Room generate the key.
 */
@Entity(tableName = "practice_plan_drills")
data class PracticePlanDrill(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "plan_id") val planId: Int,      // Link to PracticePlan
    @ColumnInfo(name = "drill_order") val drillOrder: Int,  // 1,2,3...
    val minutes: Int?,
    @ColumnInfo(name = "drill_name") val drillName: String?,
    @ColumnInfo(name = "lead_coach") val leadCoach: String?,
    @ColumnInfo(name = "setup_coach") val setupCoach: String?,
    val notes: String?
)
