package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

// Default content type for list items: none.
object NullContentType9 : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
