/*
 * Starts the address check by calling viewModel.checkAmlExchange with false as its flag and an
 * AmlAddrUpdate, so that results are written into the address state.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.runtime.MutableState
import kotlin.Triple
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

internal class CheckAmlAddress(
    private val viewModel: TransactionInfoViewModel,
    private val transaction: ExchangeObj,
    private val amlAddr: MutableState<Triple<String, String, Boolean>>,
) : () -> Unit {
    override fun invoke() {
        viewModel.checkAmlExchange(transaction, false, AmlAddrUpdate(amlAddr))
    }
}
