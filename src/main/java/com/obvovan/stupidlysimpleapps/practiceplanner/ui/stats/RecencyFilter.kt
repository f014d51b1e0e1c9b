/*
 * Lists the recency choices; nothing in this file interprets them.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

enum class RecencyFilter {
    ALL, NEVER_RUN, RECENTLY_RUN
}
