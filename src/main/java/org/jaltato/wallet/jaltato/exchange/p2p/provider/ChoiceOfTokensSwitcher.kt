/*
 * Renders the Switcher lazy-list item by reading the current exchanger and exchanger info through
 * the fragment's helpers and handing both to the fragment's Switcher composable.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

/**
 * Lazy item body for the Switcher.
 */
internal class ChoiceOfTokensSwitcher(
    private val fragment: NewExchangeProviderFragment,
    private val exchanger: State<PairsExchangerObj?>,
    private val exchangerInfo: State<ExchangerObj?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            // Either value may be null, and both are passed on without any check.
            fragment.Switcher(
                NewExchangeProviderFragment.readChoiceOfTokensExchanger(exchanger),
                NewExchangeProviderFragment.readChoiceOfTokensExchangerInfo(exchangerInfo),
            )
        }
    }
}
