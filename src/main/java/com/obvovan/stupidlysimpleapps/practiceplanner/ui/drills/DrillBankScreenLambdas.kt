/*
 * Holds one cached composable lambda for each piece of drill bank and drill card UI, so callers
 * can pass the same instance on every composition instead of building a new lambda each time. Each
 * property wraps a block object with composableLambdaInstance and a fixed group key. It is then
 * cast to the function shape Compose calls: Function2 of composer and change flags for plain
 * slots, and Function3 with a RowScope receiver first for button row content. All twelve are
 * created together the first time any property of the object is read.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for the drill bank screen, keyed by their compose group keys.
@Suppress("UNCHECKED_CAST")
internal object DrillBankScreenLambdas {
    /**
     * tracked = false means the instance does not record the recompose scopes that invoke it. That
     * suits a block that is set once here and never updated.
     */
    internal val searchIcon: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = -256236397,
        tracked = false,
        block = DrillBankSearchIcon.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    /**
     * Each property is named after the block it runs. For example, searchPlaceholder runs
     * DrillBankSearchPlaceholder and favoriteIcon runs DrillCardFavoriteIcon, so pair entries by block
     * name.
     */
    internal val searchPlaceholder: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = 1973650836,
        tracked = false,
        block = DrillBankSearchPlaceholder.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    /**
     * Every key in this object is different from the others. It becomes the restart group key each
     * time the lambda runs, so changing a key gives that slot a new group identity.
     */
    internal val clearSearchIcon: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = 1596203149,
        tracked = false,
        block = DrillBankClearSearchIcon.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    /**
     * RowScope comes first in Function3 because the block runs as row content. The block must take
     * this same shape, because the lambda casts its block to the matching arity when called. A
     * mismatch fails only at composition time.
     */
    internal val newDrillButtonContent: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1388067790,
        tracked = false,
        block = DrillBankNewDrillButtonContent.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val deleteConfirmLabel: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1992138192,
        tracked = false,
        block = DrillBankDeleteConfirmLabel.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val deleteCancelLabel: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = -107072805,
        tracked = false,
        block = DrillBankDeleteCancelLabel.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val deleteDialogTitle: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = 597185235,
        tracked = false,
        block = DrillBankDeleteDialogTitle.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    internal val addToPlanButtonContent: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1645460737,
        tracked = false,
        block = DrillCardAddToPlanButtonContent.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val editButtonContent: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1172225087,
        tracked = false,
        block = DrillCardEditButtonContent.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val favoriteIcon: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = -1778770470,
        tracked = false,
        block = DrillCardFavoriteIcon.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    internal val deleteButtonContent: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1853856573,
        tracked = false,
        block = DrillCardDeleteButtonContent.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val notFavoriteIcon: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = 1002509435,
        tracked = false,
        block = DrillCardNotFavoriteIcon.INSTANCE
    ) as Function2<Composer?, Int, Unit>
}
