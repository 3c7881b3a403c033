/*
 * Forwards each result triple it receives to ExchangerTransactionCardScope.applyAmlTx, together
 * with the transaction state it was built with.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.runtime.MutableState
import kotlin.Triple

internal class AmlTxUpdate(
    private val amlTx: MutableState<Triple<String, String, Boolean>>,
) : (Triple<String, String, Boolean>) -> Unit {
    override fun invoke(it: Triple<String, String, Boolean>) {
        ExchangerTransactionCardScope.applyAmlTx(amlTx, it)
    }
}
