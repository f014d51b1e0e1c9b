/*
 * Exposes the view model's setSearchQuery as a plain String callback and passes each query on
 * unchanged.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

internal class SearchQueryReference(private val receiver: DrillBankViewModel) : Function1<String, Unit> {
    override fun invoke(query: String) {
        receiver.setSearchQuery(query)
    }
}
