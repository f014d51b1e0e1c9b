/*
 * Click callback that passes its captured drill to the view model's toggleDrillFavorite and keeps
 * no state of its own.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill

internal class ToggleDrillFavoriteAction(private val viewModel: DrillBankViewModel, private val drill: Drill) : Function0<Unit> {
    override fun invoke() {
        viewModel.toggleDrillFavorite(drill)
    }
}
