/*
 * Logs an error's localized message under a fixed tag, then passes the same throwable to the
 * Single emitter.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.util.Log
import io.reactivex.SingleEmitter

internal class ExolixItemErrorHandler(
    private val emitter: SingleEmitter<String>
) : (Throwable) -> Unit {
    override fun invoke(data: Throwable) {
        // A null localizedMessage is concatenated as the text "null", so this line still logs.
        Log.e("NewExchangeProviderService", "2:" + data.localizedMessage)
        emitter.onError(data)
    }
}
