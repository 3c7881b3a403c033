/*
 * Adds a single lazy-list item that shows the fragment's terms block for the current exchanger
 * info.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.models.ExchangerObj

fun LazyListScope.choiceOfTokensContentItemTermsInfo(
    fragment: NewExchangeProviderFragment,
    exchangerInfo: State<ExchangerObj?>
) {
    item {
        // The value may be null, and it is read inside the item so a change recomposes only this
        // item.
        fragment.TermsInfo(exchangerInfo.value)
    }
}
