/*
 * Success callback that emits the pair's first value together with the captured balance minus that
 * value.
 */
package org.jaltato.wallet.jaltato.exchanger

import io.reactivex.SingleEmitter

import java.math.BigDecimal

@Suppress("PrivateName")
private class FeePairSplit13(
    private val emitter: SingleEmitter<Pair<BigDecimal, BigDecimal>>,
    private val balance: BigDecimal,
) : (Pair<BigDecimal, BigDecimal>) -> Unit {
    override fun invoke(it: Pair<BigDecimal, BigDecimal>) {
        // The second input value is ignored. For example, input (3, 1) with balance 10 emits (3,
        // 7).
        emitter.onSuccess(it.first to balance.subtract(it.first))
    }
}
