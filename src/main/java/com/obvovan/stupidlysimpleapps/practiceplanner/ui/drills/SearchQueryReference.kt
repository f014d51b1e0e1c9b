package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to one view model; each call forwards the query string to its setSearchQuery.
 */
internal class SearchQueryReference(viewModel: DrillBankViewModel) : FunctionReferenceImpl(1, viewModel, DrillBankViewModel::class.java, "setSearchQuery", "setSearchQuery(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(query: String) {
        (receiver as DrillBankViewModel).setSearchQuery(query)
    }
}
