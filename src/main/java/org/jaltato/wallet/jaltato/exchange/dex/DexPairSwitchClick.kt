/*
 * Click handler that calls the view model's switchDexBalanceViewItem with no arguments.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

internal class DexPairSwitchClick(private val viewModel: NewExchangeMainViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.switchDexBalanceViewItem()
    }
}
