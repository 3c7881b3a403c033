/*
 * Swap button callback; the whole switch of the P2P balance items happens in the view model.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

internal class PairCardSwitchAction(
    private val viewModel: NewExchangeMainViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.switchP2PBalanceViewItem()
    }
}
