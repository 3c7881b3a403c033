/*
 * Logs a send failure and forwards the same throwable to the Single emitter.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.util.Log
import io.reactivex.SingleEmitter

internal class ExolixSendErrorHandler(
    private val emitter: SingleEmitter<String>
) : (Throwable) -> Unit{

    override fun invoke(data: Throwable) {
        // Falls back to toString() because localizedMessage can be null, and Log.e needs a
        // non-null message.
        Log.e("ExolixLog SEND ERROR", data.localizedMessage ?: data.toString())
        emitter.onError(data)
    }
}
