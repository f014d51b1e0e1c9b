package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

// Default content type for list items: none.
object NullContentType1 : (Any?) -> Nothing? {
    /**
     * Every item gets the same null type, so all items share one content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
