/*
 * A function object that passes each result triple it receives into the transaction state through
 * setAmlTx.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.MutableState

internal class AmlTxResultHandler(
    private val amlTx: MutableState<Triple<String, String, Boolean>>,
) : (Triple<String, String, Boolean>) -> Unit {
    override fun invoke(it: Triple<String, String, Boolean>) {
        setAmlTx(amlTx, it)
    }
}
