/*
 * Adds a single lazy-list item that shows the fragment's SlippageTolerance composable.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.lazy.LazyListScope

fun LazyListScope.choiceOfTokensContentItemSlippageTolerance(
    fragment: NewExchangeProviderFragment
) {
    item {
        fragment.SlippageTolerance()
    }
}
