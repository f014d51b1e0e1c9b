/*
 * Turns a per-item key function into an index-based lookup over a fixed list.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

class KeyAt<T>(private val key: Function1<T, Any?>, private val items: List<T>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = this.key.invoke(this.items[index])
}
