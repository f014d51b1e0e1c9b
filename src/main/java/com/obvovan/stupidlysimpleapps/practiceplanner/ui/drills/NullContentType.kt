package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

/**
 * Gives every item a null content type.
 */
object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
