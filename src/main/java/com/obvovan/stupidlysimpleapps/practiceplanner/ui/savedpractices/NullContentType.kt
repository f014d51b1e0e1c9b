package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

// Default content type for list items: none.
object NullContentType : (Any?) -> Nothing? {
    /**
     * Every item gets the same null type, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
