/*
 * Turns an index-and-item key function into an index-only lookup over the list.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

class IndexedKeyAt<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
