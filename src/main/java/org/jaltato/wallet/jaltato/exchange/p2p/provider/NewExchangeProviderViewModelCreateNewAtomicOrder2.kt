/*
 * A shared error handler that only logs the throwable as JSON, leaving all view model state
 * unchanged.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import com.google.gson.Gson

object NewExchangeProviderViewModelCreateNewAtomicOrder2 : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Log.e("createNewOrder aC-aC err", Gson().toJson(it))
    }
}
