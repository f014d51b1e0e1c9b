package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

// Maps a list index to the key of the item at that index.
class ItemKey10(private val key: (Any) -> Any, private val items: List<Any>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
