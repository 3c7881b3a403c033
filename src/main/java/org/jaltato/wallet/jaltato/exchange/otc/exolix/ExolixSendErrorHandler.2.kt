package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.util.Log
import io.reactivex.SingleEmitter

internal class ExolixSendErrorHandler(
    private val emitter: SingleEmitter<String>
    ) : (Throwable) -> Unit {
    /**
     * localizedMessage may be null, so the log falls back to toString(). The error still reaches
     * the emitter.
     */
    override fun invoke(t: Throwable) {
        Log.e("ExolixLog SEND ERROR", t.localizedMessage ?: t.toString())
        emitter.onError(t)
    }
}
