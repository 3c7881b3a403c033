/*
 * Handles a failed order creation by logging the throwable as JSON, marking the order invalid and
 * posting its localized message as a failure.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import com.google.gson.Gson

class NewExchangeProviderViewModelCreateNewAtomicOrder1_2(
    private val model: NewExchangeProviderViewModel
) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Log.e("createNewOrder aC-aC err", Gson().toJson(it))
        model.isValidOrder.value = false
        model.onFailedLiveEvent.postValue(it.localizedMessage)
    }
}
