/*
 * Starts the transaction check by calling viewModel.checkAmlExchange with true as its flag and an
 * AmlTxUpdate, so that results are written into the transaction state.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.runtime.MutableState
import kotlin.Triple
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

internal class CheckAmlTx(
    private val viewModel: TransactionInfoViewModel,
    private val transaction: ExchangeObj,
    private val amlTx: MutableState<Triple<String, String, Boolean>>,
) : () -> Unit {
    override fun invoke() {
        viewModel.checkAmlExchange(transaction, true, AmlTxUpdate(amlTx))
    }
}
