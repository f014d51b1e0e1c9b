package com.obvovan.stupidlysimpleapps.practiceplanner.util

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition

/**
 * A parsed row: a player together with their positions.
 */
data class ParsedPlayerItem(
    val player: Player,
    val positions: List<PlayerPosition>
)
