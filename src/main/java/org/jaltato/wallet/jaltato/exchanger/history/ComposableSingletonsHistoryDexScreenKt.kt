/*
 * Holds prebuilt composable lambdas for the DEX history screen: lambda_1 draws the pagination
 * loading row inside a lazy list item, and lambda_2 and lambda_3 each draw the copy icon with
 * content description "copy".
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.p2p.PaginationLoadingItem

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
object ComposableSingletonsHistoryDexScreenKt {
    // Loading indicator shown at the end of the paginated history list
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        PaginationLoadingItem()
    }

    /**
     * Has no receiver scope, unlike lambda_1, so it fits plain composable content slots.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Image(
            painterResource(R.drawable.ic_copy),
            "copy"
        )
    }

    internal val lambda_3: @Composable () -> Unit = {
        Image(
            painterResource(R.drawable.ic_copy),
            "copy"
        )
    }
}
