/*
 * Handles each edit of the P2P amount field. Text that matches the number pattern is posted as the
 * amount, capped to the from-balance for non-fiat items, and the provider list is then rechecked
 * with the parsed value. Any other text reposts the reserve text, so the rejected edit is dropped.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import java.math.RoundingMode

internal class PairCardAmountInput(
    private val numberRegex: Regex,
    private val viewModel: NewExchangeMainViewModel,
    private val reserve: State<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        if (numberRegex.matches(input)) {
            // A string that matches the pattern but cannot be parsed counts as zero.
            val value = input.toDoubleOrNull() ?: 0.0
            // The result is false only for a present, non-fiat item; a null item or a fiat one
            // posts the input unchanged.
            if (viewModel.fromP2PBalanceViewItem.value?.isFiat() == false) {
                val balance = viewModel.fromP2PBalanceViewItem.value?.balance
                // Amounts at or above the balance are capped to the balance
                viewModel.amountFromP2P.postValue(
                    if (value < (balance?.toDouble() ?: 0.0)) {
                        input
                    } else {
                        // For example, a balance of 1.234567891 becomes 1.23456789; a null balance
                        // posts 0.0.
                        balance?.setScale(8, RoundingMode.DOWN)?.stripTrailingZeros()?.toPlainString()
                            ?: 0.0.toString()
                    },
                )
            } else {
                viewModel.amountFromP2P.postValue(input)
            }
            viewModel.checkP2PClientTokensList(value)
        } else {
            // Falls back to "0.0" when reserveText returns null.
            viewModel.amountFromP2P.postValue(reserveText(reserve) ?: "0.0")
        }
    }
}
