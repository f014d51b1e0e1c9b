/*
 * Builds a click handler that reads planWithDrills.plan.id at click time and passes it to
 * onSelectPlan.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills

fun SelectPlanClick(
    onSelectPlan: (Int) -> Unit,
    planWithDrills: PracticePlanWithDrills,
): () -> Unit {
    return { onSelectPlan(planWithDrills.plan.id) }
}
