/*
 * Starts an address check for one transaction: invoking it asks the view model to check the
 * exchange with isTx false and sends the result into amlAddr through AmlExchangeResultHandler.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

internal class CheckAmlExchangeAction(
    private val viewModel: DexHistoryViewModel,
    private val transaction: ExchangeObj,
    private val amlAddr: MutableState<Triple<String, String, Boolean>>,
) : () -> Unit {
    override fun invoke() {
        viewModel.checkAmlExchange(
            transaction = transaction,
            isTx = false,
            onSelect = AmlExchangeResultHandler(amlAddr)
        )
    }
}
