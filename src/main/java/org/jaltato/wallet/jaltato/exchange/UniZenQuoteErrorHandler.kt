/*
 * Handles a failed single-chain Unizen quote by logging it under the same uniZenObservable message
 * as the cross-chain handler and completing the emitter without an entry.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import io.reactivex.ObservableEmitter
import kotlin.jvm.internal.Lambda
import org.jaltato.wallet.jaltato.models.ProviderObj

internal class UniZenQuoteErrorHandler(
    private val emitter: ObservableEmitter<ProviderObj>) : Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        Log.e("providers", "uniZenObservable:ERROR" + throwable.localizedMessage)
        emitter.onComplete()
    }
}
