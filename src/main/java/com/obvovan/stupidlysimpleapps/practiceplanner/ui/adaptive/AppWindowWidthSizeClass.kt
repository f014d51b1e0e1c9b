/*
 * Three width buckets, narrowest first; every bucket except Compact reports split-screen support.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.adaptive

enum class AppWindowWidthSizeClass {
    Compact,
    Medium,
    Expanded;

    fun isSplitScreenSupported(): Boolean = this != Compact
}
