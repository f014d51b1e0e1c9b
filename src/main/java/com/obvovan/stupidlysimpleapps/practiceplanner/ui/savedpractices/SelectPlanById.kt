/*
 * Wraps onSelectPlan in a lambda that forwards each plan id unchanged.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

fun SelectPlanById(onSelectPlan: (Int) -> Unit): (Int) -> Unit {
    return { planId -> onSelectPlan(planId) }
}
