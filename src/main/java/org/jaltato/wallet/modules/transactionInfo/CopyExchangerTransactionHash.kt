/*
 * Copies the exchanger transaction hash through copyText, using the parent fragment.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.fragment.app.Fragment
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj

internal class CopyExchangerTransactionHash(
    private val parent: Fragment,
    private val transaction: ExchangeObj,
) : () -> Unit {
    override fun invoke() {
        // A null hash throws NullPointerException, so invoke this only when the hash is set.
        val hash: String = transaction.exchangerTransactionHash!!
        copyText(parent, hash)
    }
}
