/*
 * Logs the error's localized message under the ISendTronAdapter tag, then forwards the same
 * throwable to the single's emitter as its error.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import android.util.Log
import io.reactivex.SingleEmitter
import java.math.BigDecimal

class NewExchangeProviderViewModelCalculateFee1_14(
    private val emitter: SingleEmitter<BigDecimal>
) : Function1<Throwable, Unit> {
    override fun invoke(err: Throwable) {   
        Log.d("ISendTronAdapter", "ERROR: Tron:${err.localizedMessage}")
        emitter.onError(err)
    }
}
