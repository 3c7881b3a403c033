/*
 * Given a transaction, this step first estimates a gas limit on the IO scheduler. Only after that
 * fee arrives does it send the item with that fee. The outcome of the send goes to the consumers
 * built from the shared emitter.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.util.Log
import com.google.gson.Gson
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTxObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

internal class ExolixSendWithFeeStep (
    private val model: ExolixOtcProviderViewModel,
    private val pairsExchangerObj: PairsExchangerObj,
    private val emitter: SingleEmitter<String>
) : (ExolixTxObj) -> Unit {
    override fun invoke(t: ExolixTxObj) {
        // Logs the whole transaction as JSON at error level.
        Log.e("ExolixLog SEND", Gson().toJson(t))
        model.estimateGasLimitExolix(pairsExchangerObj,t).subscribeOn(Schedulers.io()).subscribe({ fee ->
                val onSuccess = sendSuccessConsumer(emitter)
                val onError = sendErrorConsumer(emitter)
            // The send is nested inside the estimate's success branch, so it never starts without
            // a fee.
            model.sendExolixItem(pairsExchangerObj, t,fee).subscribeOn(Schedulers.io()).subscribe({onSuccess(it)},{onError(it)})
        }, { e ->
            // A failure of the gas estimate is passed on to the emitter as it is
            emitter.onError(e)
            })
    }
}
