/*
 * Adds one lazy-list item that renders the fragment's provider info block. The five states are
 * read inside the item lambda, so a change to any of them recomposes this item rather than the
 * code that builds the list.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

fun LazyListScope.choiceOfTokensContentItemProviderInfo(
    fragment: NewExchangeProviderFragment,
    navController: NavController,
    exchangerInfo: State<ExchangerObj?>,
    fromAmount: MutableState<NumberWrapper>,
    toAmount: MutableState<NumberWrapper>,
    exchanger: State<PairsExchangerObj?>,
    onlineStatus: MutableState<Boolean>
) {
    item {
        // Null exchanger info or a null pair is passed on unchanged.
        fragment.ProviderInfo(
            navController,
            exchangerInfo.value,
            fromAmount.value,
            toAmount.value,
            exchanger.value,
            onlineStatus.value
        )
    }
}
