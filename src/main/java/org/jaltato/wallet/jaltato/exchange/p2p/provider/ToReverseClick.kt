/*
 * Click handler that flips the to-side reverse flag for the given state, reading it and writing
 * its negation through NewExchangeProviderFragment's helpers.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableState

internal class ToReverseClick(
    private val onClickReverse: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        NewExchangeProviderFragment.setToReverseState(
            onClickReverse,
            !NewExchangeProviderFragment.toReverseState(onClickReverse)
        )
    }
}
