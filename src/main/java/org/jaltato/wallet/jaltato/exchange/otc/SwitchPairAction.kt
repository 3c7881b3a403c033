package org.jaltato.wallet.jaltato.exchange.otc

import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

/**
 * Hands the pair swap entirely to the view model's switchOTCBalanceViewItem and keeps no state
 * itself.
 */
internal class SwitchPairAction(
    private val viewModel: NewExchangeMainViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.switchOTCBalanceViewItem()
    }

}
