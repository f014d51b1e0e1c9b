/*
 * Loads a player together with the position rows whose player_id equals its id, then derives
 * primary and secondary position names.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Embedded
import androidx.room.Relation

data class PlayerWithPositions(
    @Embedded
    val player: Player,

    @Relation(
        parentColumn = "id",
        entityColumn = "player_id"
    )
    val positions: List<PlayerPosition>
) {

    /**
     * Convenience helper: the position marked primary, otherwise the first one
     */
    val primaryPosition: String?
        get() = positions.firstOrNull { it.isPrimary }?.position
            ?: positions.firstOrNull()?.position

    /**
     * This drops the primary name, so SS (primary), 2B and CF give [2B, CF], and with no flagged
     * row, 2B and CF give [CF].
     */
    val secondaryPositions: List<String>
        get() = positions
            .filter { it.position != primaryPosition }
            .map { it.position }
}
