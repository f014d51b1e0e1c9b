package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

/**
 * Returns null for every index, so all items share one content type.
 */
class NullContentTypeAt<T>(
    private val items: List<T>,
) : (Int) -> Any? {

    // No content type; the lookup still checks the index against the list.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }

}
