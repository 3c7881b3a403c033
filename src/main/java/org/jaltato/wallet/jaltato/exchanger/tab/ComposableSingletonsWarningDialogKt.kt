/*
 * Holds one composable lambda that shows WarningDialog for a set holding only
 * PairStatus.InvalidActive, passing null and two callbacks that do nothing.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.runtime.Composable
import org.jaltato.wallet.jaltato.exchanger.tab.model.PairStatus

object `ComposableSingletons$WarningDialogKt` {

    internal val lambda_1: @Composable () -> Unit = {
        WarningDialog(
            setOf(
                PairStatus.InvalidActive
            ),
            null,
            {
                // do nothing
            },
            {
                // do nothing
            }
        )
    }
}
