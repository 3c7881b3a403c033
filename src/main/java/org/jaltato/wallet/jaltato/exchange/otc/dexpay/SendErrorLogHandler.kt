/*
 * Logs a send failure, using toString when the localized message is null, then passes the same
 * throwable unchanged to the emitter.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.util.Log
import io.reactivex.SingleEmitter

internal class SendErrorLogHandler(
    private val emitter: SingleEmitter<String>,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.e("ExolixLog SEND ERROR", it.localizedMessage ?: it.toString())
        emitter.onError(it)
    }
}
