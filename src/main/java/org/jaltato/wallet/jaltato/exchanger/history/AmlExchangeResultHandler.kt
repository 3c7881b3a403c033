/*
 * A function object that passes each result triple it receives into the address state through
 * setAmlAddr.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.MutableState

internal class AmlExchangeResultHandler(
    private val amlAddr: MutableState<Triple<String, String, Boolean>>,
) : (Triple<String, String, Boolean>) -> Unit {
    override fun invoke(it: Triple<String, String, Boolean>) {
        setAmlAddr(amlAddr, it)
    }
}
