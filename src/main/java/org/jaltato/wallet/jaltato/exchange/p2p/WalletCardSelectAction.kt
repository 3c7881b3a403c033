/*
 * Click callback for one exchanger card that marks its captured ExchangerObj as the selected
 * exchanger in the view model.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.models.ExchangerObj

internal class WalletCardSelectAction(
    private val viewModel: NewExchangeMainViewModel,
    private val item: ExchangerObj,
) : () -> Unit {
    override fun invoke() {
        viewModel.setSelectExchangerObj(item)
    }
}
