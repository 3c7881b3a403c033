/*
 * Sends a transaction object through a gas-limit estimate. It logs the object as JSON, asks the
 * view model for an estimate on the io scheduler, then hands the result to SendExolixItemCallback.
 * Failures go to GasLimitErrorHandler instead.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.util.Log
import com.google.gson.Gson
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTxObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

internal class EstimateGasLimitCallback(
    private val model: DexpayProviderViewModel,
    private val pairsExchangerObj: PairsExchangerObj,
    private val emitter: SingleEmitter<String>,
) : (ExolixTxObj) -> Unit {
    override fun invoke(it: ExolixTxObj) {
        Log.e("ExolixLog SEND", Gson().toJson(it))
        // Both subscribers get the same emitter, so whichever branch runs settles the one Single
        // the caller waits on.
        model.estimateGasLimitExolix(pairsExchangerObj, it)
            .subscribeOn(Schedulers.io())
            .subscribe(
                SendExolixItemCallback(model, pairsExchangerObj, it, emitter),
                GasLimitErrorHandler(emitter)
            )
    }
}
