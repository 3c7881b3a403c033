/*
 * Turns a fee callback into a success pairing the new fee with the construction-time balance, left
 * unchanged rather than reduced.
 */
package org.jaltato.wallet.jaltato.exchanger

import io.reactivex.SingleEmitter

import java.math.BigDecimal

import kotlin.Pair

internal class GetFeeEmitWithBalance(
    private val emitter: SingleEmitter<Pair<BigDecimal, BigDecimal>>,
    private val balance: BigDecimal
) : (BigDecimal) -> Unit {
    override fun invoke(newFee: BigDecimal) {
        emitter.onSuccess(Pair(newFee, balance))
    }
}
