/*
 * Sets the from amount to the full balance of the selected from item and reruns the token list
 * check with that same value.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import java.math.BigDecimal
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

internal class MaxAmountAction(
    private val viewModel: NewExchangeMainViewModel,
) : Function0<Unit> {
    override fun invoke() {
        // With no selected item or no balance this falls back to zero, so the action behaves like
        // a reset.
        val max = viewModel.fromOtcBalanceViewItem.value?.balance ?: BigDecimal.ZERO
        viewModel.amountFromOtc.postValue(
            NumberWrapper(
                max
            )
        )
        viewModel.checkOtcClientTokensList(
            amountInCoin1 = max.toString()
        )
    }
}
