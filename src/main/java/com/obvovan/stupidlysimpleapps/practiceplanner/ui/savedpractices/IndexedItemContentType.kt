package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

// Maps a list index to the content type of the item at that index.
class IndexedItemContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) :
    (Int) -> Any? {
    /**
     * The index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
