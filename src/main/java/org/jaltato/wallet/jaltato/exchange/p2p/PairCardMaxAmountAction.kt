/*
 * Fills the amount with the whole from-balance, formatted by displayRound, and rechecks providers
 * with that same balance.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import java.math.BigDecimal

internal class PairCardMaxAmountAction(
    private val viewModel: NewExchangeMainViewModel,
) : () -> Unit {
    override fun invoke() {
        // A missing from-item or balance counts as zero.
        var balance: BigDecimal = viewModel.fromP2PBalanceViewItem.value?.balance ?: BigDecimal.ZERO
        viewModel.amountFromP2P.postValue(NumberWrapper(balance).displayRound())
        viewModel.checkP2PClientTokensList(balance.toDouble())
    }
}
