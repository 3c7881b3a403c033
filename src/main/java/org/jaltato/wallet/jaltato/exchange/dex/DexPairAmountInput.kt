/*
 * Handles each edit of the DEX amount field. A value matching numberRegex is capped at the held
 * balance, posted to amountFromDEX and used to quote the providers. Any other value puts back the
 * reserved amount, or zero when there is none.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.modules.balance.BalanceViewItem2

internal class DexPairAmountInput(
    private val numberRegex: Regex,
    private val viewModel: NewExchangeMainViewModel,
    private val reserve: State<NumberWrapper?>
) : (String) -> Unit {

    override fun invoke(value: String) {
        if (numberRegex.matches(value)) viewModel.apply {
            // A string that matches the pattern but does not parse as a double counts as 0.0.
            val enteredAmount = value.toDoubleOrNull() ?: 0.0
            // Example: with a balance of 5, input "7" gives 7.0, which is not below 5.0, so 5 is
            // posted and quoted. Input "3" posts "3". Without a BalanceViewItem2 balance, nothing
            // is posted and the raw entry is quoted.
            val held = (fromDexBalanceViewItem.value as? BalanceViewItem2?)?.balance?.let { balance ->
                (if (enteredAmount < balance.toDouble()) NumberWrapper(value)
                else NumberWrapper(balance)).also { amountFromDEX.postValue(it) }
            }
            // The providers are quoted for the amount the field holds.
            checkDexClientTokensList(held?.double() ?: enteredAmount)
        } else {
            viewModel.apply {
                checkDexClientTokensList(dexPairCardReserve(reserve)?.double() ?: 0.0)
                amountFromDEX.postValue(dexPairCardReserve(reserve) ?: NumberWrapper.ZERO)
            }
        }
    }
}
