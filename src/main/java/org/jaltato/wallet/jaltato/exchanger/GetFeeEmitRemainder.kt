/*
 * Turns a fee callback into a success holding the fee and the balance minus it, e.g. balance 10
 * and fee 0.5 emit (0.5, 9.5).
 */
package org.jaltato.wallet.jaltato.exchanger

import io.reactivex.SingleEmitter

import java.math.BigDecimal

import kotlin.Pair

internal class GetFeeEmitRemainder(
    private val emitter: SingleEmitter<Pair<BigDecimal, BigDecimal>>,
    private val balance: BigDecimal
) : (BigDecimal) -> Unit {
    override fun invoke(newFee: BigDecimal) {
        val remainder = balance - newFee
        emitter.onSuccess(Pair(newFee, remainder))
    }
}
