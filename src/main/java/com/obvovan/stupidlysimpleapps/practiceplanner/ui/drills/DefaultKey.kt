package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

/**
 * Gives every item a null key.
 */
object DefaultKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
