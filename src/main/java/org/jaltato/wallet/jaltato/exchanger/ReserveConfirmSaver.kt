/*
 * Handles a reserve response by logging it as JSON, then saving the held exchange to the service's
 * storage only if confirmed.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log

import com.google.gson.Gson

import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.exchanger.tab.model.TransactionsObj

internal class ReserveConfirmSaver(
    private val tx: SocketExchangesObj,
    private val service: JaltaToService
) : (List<TransactionsObj>) -> Unit {
    override fun invoke(resp: List<TransactionsObj>) {
        Log.d("ISendAdapter", "Reserve: ${Gson().toJson(resp)}")
        // A null flag counts as unconfirmed.
        if (tx.isConfirmed == true) {
            service.dexTxsStorage.save(tx)
        }
    }
}
