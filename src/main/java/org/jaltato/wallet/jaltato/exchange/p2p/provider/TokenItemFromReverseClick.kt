/*
 * Click handler that flips the from-side reverse flag for the given state, reading it and writing
 * its negation through NewExchangeProviderFragment's helpers.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableState

internal class TokenItemFromReverseClick(
    private val onClickReverse: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        NewExchangeProviderFragment.setFromReverseState(
            onClickReverse,
            !NewExchangeProviderFragment.fromReverseState(onClickReverse)
        )
    }
}
