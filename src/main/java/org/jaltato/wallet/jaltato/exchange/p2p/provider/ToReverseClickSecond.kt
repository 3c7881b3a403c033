/*
 * Click handler with the same effect as ToReverseClick: reads the to-side reverse flag and writes
 * back its negation.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableState

internal class ToReverseClickSecond(
    private val onClickReverse: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        NewExchangeProviderFragment.setToReverseState(
            onClickReverse,
            !NewExchangeProviderFragment.toReverseState(onClickReverse)
        )
    }
}
