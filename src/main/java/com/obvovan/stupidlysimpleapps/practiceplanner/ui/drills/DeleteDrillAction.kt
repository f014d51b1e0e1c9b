/*
 * Click callback that removes nothing itself.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.runtime.MutableState
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill

internal class DeleteDrillAction(private val drill: Drill, private val drillToDelete: MutableState<Drill?>) : Function0<Unit> {
    override fun invoke() {
        // It only writes the drill into the shared drillToDelete state, where code reading that
        // state can act on it.
        drillToDelete.value = drill
    }
}
