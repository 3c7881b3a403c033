/*
 * Fails the wrapped SingleEmitter with whatever Throwable it receives, passing it on unchanged.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter

internal class SendExolixError(
    private val emitter: SingleEmitter<String>
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        emitter.onError(e)
    }
}
