/*
 * Fills the DEX amount with the whole balance of the from-item and quotes the providers for it.
 * Zero is used when that item is not a BalanceViewItem2 or has no balance.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import java.math.BigDecimal
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.modules.balance.BalanceViewItem2

internal class DexPairAmountMax(private val viewModel: NewExchangeMainViewModel) : () -> Unit {

    override fun invoke() {
        val balance = (viewModel.fromDexBalanceViewItem.value as? BalanceViewItem2?)?.balance ?: BigDecimal.ZERO
        viewModel.amountFromDEX.postValue(NumberWrapper(balance))
        viewModel.checkDexClientTokensList(balance.toDouble())
    }
}
