/*
 * Checks and clamps text typed into the from amount field, then posts the amount to the view model
 * and reruns its token list check with the same string. Text that fails numberRegex rolls the
 * field back to the amountFromOtc value captured when this action was built.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.modules.balance.BalanceViewItem2

internal class FromAmountInputAction(
    private val numberRegex: Regex,
    private val fromBalance: BalanceViewItem2?,
    private val viewModel: NewExchangeMainViewModel,
    private val amountFromOtc: NumberWrapper?,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        if (numberRegex.matches(value)) {
            // Text that matches the regex but still fails to parse counts as 0.0 only for the
            // comparison, and the raw text is what gets posted.
            val amount = value.toDoubleOrNull() ?: 0.0
            // With no from item, or a null balance, nothing is posted or checked.
            fromBalance?.balance?.let { balance ->
                viewModel.amountFromOtc.postValue(
                    if (amount < balance.toDouble() || fromBalance.isFiat) {
                        NumberWrapper(value)
                    } else {
                        NumberWrapper(balance)
                    }
                )
                viewModel.checkOtcClientTokensList(
                    if (amount < balance.toDouble() || fromBalance.isFiat) {
                        value
                    } else {
                        balance.toString()
                    }
                )
            }
        } else {
            viewModel.amountFromOtc.postValue(amountFromOtc)
            // Falls back to "0.0" when no earlier amount was captured.
            viewModel.checkOtcClientTokensList(
                amountInCoin1 = amountFromOtc?.displayAll() ?: "0.0"
            )
        }
    }

}
