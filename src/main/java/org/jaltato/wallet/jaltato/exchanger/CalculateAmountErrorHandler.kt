/*
 * Fails the pending CalculateAmount Single with the received error, then logs that error's
 * localized message.
 */
package org.jaltato.wallet.jaltato.exchanger

import android.util.Log
import io.reactivex.SingleEmitter
import org.jaltato.wallet.jaltato.exchanger.tab.model.CalculateAmount

internal class CalculateAmountErrorHandler(
        private val emitter: SingleEmitter<CalculateAmount>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        emitter.onError(it)
        Log.e("calculateAmountTo", "Error ${it.localizedMessage}")

    }
}
