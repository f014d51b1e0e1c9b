package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for the drill bank screen, keyed by their compose group keys.
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsDrillBankScreenKt {
    /**
     * Each key names this lambda's group in the composition. Keep it fixed and unique within this
     * object, or state held under the group will not be matched across recompositions.
     */
    internal val lambda_1: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = -256236397,
        tracked = false,
        block = DrillBankScreenLambda1.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    /**
     * Property suffixes do not follow block numbers. For example, lambda_2 runs
     * DrillBankScreenLambda5 and lambda_10 runs DrillBankScreenLambda2, so pair entries by block
     * name.
     */
    internal val lambda_2: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = 1973650836,
        tracked = false,
        block = DrillBankScreenLambda5.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    /**
     * Every block is a shared INSTANCE that captures nothing, which is why tracked is false here
     * and in every entry.
     */
    internal val lambda_3: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = 1596203149,
        tracked = false,
        block = DrillBankScreenLambda6.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    /**
     * Function3 entries take a RowScope receiver for row content. The cast checks only the raw
     * interface, so the receiver and argument types are not checked at runtime.
     */
    internal val lambda_4: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1388067790,
        tracked = false,
        block = DrillBankScreenLambda7.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val lambda_5: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1992138192,
        tracked = false,
        block = DrillBankScreenLambda8.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val lambda_6: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = -107072805,
        tracked = false,
        block = DrillBankScreenLambda9.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val lambda_7: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = 597185235,
        tracked = false,
        block = DrillBankScreenLambda10.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    internal val lambda_8: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1645460737,
        tracked = false,
        block = DrillBankScreenLambda11.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val lambda_9: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1172225087,
        tracked = false,
        block = DrillBankScreenLambda12.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val lambda_10: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = -1778770470,
        tracked = false,
        block = DrillBankScreenLambda2.INSTANCE
    ) as Function2<Composer?, Int, Unit>

    internal val lambda_11: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(
        key = 1853856573,
        tracked = false,
        block = DrillBankScreenLambda3.INSTANCE
    ) as Function3<RowScope, Composer?, Int, Unit>

    internal val lambda_12: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        key = 1002509435,
        tracked = false,
        block = DrillBankScreenLambda4.INSTANCE
    ) as Function2<Composer?, Int, Unit>
}
