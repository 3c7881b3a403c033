/*
 * Error callback that fails a Single of BigDecimal pairs by handing the throwable straight to its
 * emitter.
 */
package org.jaltato.wallet.jaltato.exchanger

import io.reactivex.SingleEmitter

import java.math.BigDecimal

@Suppress("PrivateName")
private class FeeErrorForward10(
    private val emitter: SingleEmitter<Pair<BigDecimal, BigDecimal>>,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        emitter.onError(it)
    }
}
