/*
 * Room result joining a plan to the drill rows whose plan_id equals its id; with no matches,
 * totalDrills is 0.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Embedded
import androidx.room.Relation

data class PracticePlanWithDrills(
    @Embedded val plan: PracticePlan,

    @Relation(
        parentColumn = "id",
        entityColumn = "plan_id"
    )
    val drills: List<PracticePlanDrill>
) {
    // Number of drills in the plan
    val totalDrills: Int get() = drills.size
}
