/*
 * Clears the from-side selection by passing null to the view model's from-item setter.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

internal class DexPairFromClearClick(private val viewModel: NewExchangeMainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.setFromDexExchangerItem(null)
    }
}
