package com.obvovan.stupidlysimpleapps.practiceplanner.util

/**
 * A temporary, in-memory state holder for the currently filtered drill IDs,
 * shared between ViewModels.
 */
object DrillSelectionManager {
    /**
     * A plain var with no synchronization. Readers see whichever list was last assigned, and it is
     * empty until one is set.
     */
    var currentFilteredDrillIds: List<Int> = emptyList()
}
