/*
 * Error callback for a provider's quote stream that logs the failure and completes the emitter
 * without emitting, so this provider adds no entry.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import io.reactivex.ObservableEmitter
import org.jaltato.wallet.jaltato.models.ProviderObj

class QuickSwapErrorHandler(
    private val emitter: ObservableEmitter<ProviderObj>,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.e(
            "providers",
            "quickSwapObservable:ERROR" + error.localizedMessage
        )
        emitter.onComplete()
    }
}
