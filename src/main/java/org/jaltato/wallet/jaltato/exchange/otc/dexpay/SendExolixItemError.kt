/*
 * Error callback that writes the Throwable's localized message to the Android error log, then
 * fails the wrapped SingleEmitter with it.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.util.Log

import io.reactivex.SingleEmitter

internal class SendExolixItemError(
    private val emitter: SingleEmitter<String>
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Log.e("NewExchangeProviderService", "2:${e.localizedMessage}")
        emitter.onError(e)
    }
}
