/*
 * Error callback for a provider's quote stream that logs the failure and completes the emitter
 * without emitting anything, so this provider adds no entry.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import io.reactivex.ObservableEmitter
import org.jaltato.wallet.jaltato.models.ProviderObj

class OneInchErrorHandler(
    private val emitter: ObservableEmitter<ProviderObj>,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.e(
            "providers",
            "oneInchObservable:ERROR" + error.localizedMessage
        )
        emitter.onComplete()
    }
}
