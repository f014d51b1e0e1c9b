/*
 * Turns a per-item content-type function into an index-based lookup over a fixed list.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

class ContentTypeAt<T>(private val contentType: Function1<T, Any?>, private val items: List<T>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = this.contentType.invoke(this.items[index])
}
