/*
 * Handles a failed Uniswap quote by logging its message and completing the emitter, so the
 * observable ends with no entry instead of an error.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import io.reactivex.ObservableEmitter
import kotlin.jvm.internal.Lambda
import org.jaltato.wallet.jaltato.models.ProviderObj

internal class UniSwapObservableErrorHandler(
    private val emitter: ObservableEmitter<ProviderObj>
) : Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Log.e("providers", "uniSwapObservable:ERROR" + e.localizedMessage)
        emitter.onComplete()
    }
}
