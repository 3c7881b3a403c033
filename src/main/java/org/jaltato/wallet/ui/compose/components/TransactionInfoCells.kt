/*
 * Holds six shared composable lambda wrappers for the transaction info cells. Each is built once
 * when the object is first touched and then reused, so every caller gets the same instance.
 */
package org.jaltato.wallet.ui.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances for the transaction info cells, keyed by their composition group keys.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$TransactionInfoCellsKt` {

    /**
     * The false argument is the tracked flag, so this wrapper is created untracked. The cast
     * narrows it to a content block taking only the Composer and the changed-flags Int.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -46558220, false, `ComposableSingletons$TransactionInfoCellsKt$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    /**
     * This wrapper is typed with a RowScope receiver, so it can only be passed where Row content
     * is expected.
     */
    internal val lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -227051147, false, `ComposableSingletons$TransactionInfoCellsKt$2`.INSTANCE
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -540230675, false, `ComposableSingletons$TransactionInfoCellsKt$3`.INSTANCE
    ) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Same no-receiver shape as lambda_1, under its own key.
     */
    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        106215407, false, `ComposableSingletons$TransactionInfoCellsKt$4`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -794543605, false, `ComposableSingletons$TransactionInfoCellsKt$5`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    /**
     * This is the last Row-content wrapper, with the same shape as lambda_2 and lambda_3.
     */
    internal val lambda_6: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1668106404, false, `ComposableSingletons$TransactionInfoCellsKt$6`.INSTANCE
    ) as Function3<RowScope, Composer, Int, Unit>
}
