/*
 * Forwards each result triple it receives to ExchangerTransactionCardScope.applyAmlAddr, together
 * with the address state it was built with.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.compose.runtime.MutableState
import kotlin.Triple

internal class AmlAddrUpdate(
    private val amlAddr: MutableState<Triple<String, String, Boolean>>,
) : (Triple<String, String, Boolean>) -> Unit {
    override fun invoke(it: Triple<String, String, Boolean>) {
        ExchangerTransactionCardScope.applyAmlAddr(amlAddr, it)
    }
}
