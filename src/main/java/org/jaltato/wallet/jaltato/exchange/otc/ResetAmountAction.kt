/*
 * Clears the from amount to zero and reruns the token list check with a matching "0.0" amount
 * string.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel

internal class ResetAmountAction(
    private val viewModel: NewExchangeMainViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.amountFromOtc.postValue(NumberWrapper.ZERO)
        viewModel.checkOtcClientTokensList(amountInCoin1 = "0.0")
    }
}
