/*
 * Adapts an error callback so that any throwable it receives ends the fee pair emitter with that
 * error.
 */
package org.jaltato.wallet.jaltato.exchanger

import io.reactivex.SingleEmitter

import java.math.BigDecimal

import kotlin.Pair

internal class GetFeeEmitError(
    private val emitter: SingleEmitter<Pair<BigDecimal, BigDecimal>>
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        emitter.onError(throwable)
    }
}
