/*
 * Clears the from-side P2P exchanger choice by setting it to null, for use as a click callback.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

internal class PairCardClearFromAction(
    private val viewModel: NewExchangeMainViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.setFromP2PExchangerItem(null)
    }
}
