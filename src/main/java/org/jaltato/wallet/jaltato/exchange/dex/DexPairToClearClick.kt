/*
 * Clears the to-side selection by passing null to the view model's to-item setter.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

internal class DexPairToClearClick(private val viewModel: NewExchangeMainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.setToDexExchangerItem(null)
    }
}
