/*
 * Handles a created exchange order. It logs the order as JSON, records its id in the atomic swap
 * manager under the first value of params, and posts that id to the success event.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import com.google.gson.Gson
import kotlin.Pair
import org.jaltato.wallet.jaltato.models.ExchangeCreatedObj

class NewExchangeProviderViewModelCreateNewAtomicOrder1_1(
    private val model: NewExchangeProviderViewModel,
    private val params: Pair<String, String>,
) : Function1<ExchangeCreatedObj, Unit> {
    override fun invoke(exchanger: ExchangeCreatedObj) {
        Log.d("createNewOrder aC-aC", Gson().toJson(exchanger))
        // The id is asserted non-null; a null id throws here, so neither the swap manager update
        // nor the success event happens.
        model.atomicSwapManager.updateId(params.first, exchanger.id!!)
        model.onSendSuccessfulLiveEvent.postValue(exchanger.id!!)
    }
}
