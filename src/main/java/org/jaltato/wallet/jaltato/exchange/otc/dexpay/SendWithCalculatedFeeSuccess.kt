/*
 * Success callback that completes the wrapped SingleEmitter with the received string, unchanged
 * and without logging.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter

internal class SendWithCalculatedFeeSuccess(
    private val emitter: SingleEmitter<String>
) : (String) -> Unit {
    override fun invoke(s: String) {
        emitter.onSuccess(s)
    }
}
