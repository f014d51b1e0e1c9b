/*
 * Binds one plan so that a click handler with no arguments reports that plan's id through
 * onSelectPlan.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills

class SelectPlanAction(
    private val onSelectPlan: (Int) -> Unit,
    private val planWithDrills: PracticePlanWithDrills
): () -> Unit {
    override fun invoke() {
        onSelectPlan(planWithDrills.plan.id)
    }
}
