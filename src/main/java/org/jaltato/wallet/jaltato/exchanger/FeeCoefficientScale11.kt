/*
 * Success callback that completes a Single with a scaled first value and a captured balance.
 */
package org.jaltato.wallet.jaltato.exchanger

import io.reactivex.SingleEmitter

import java.math.BigDecimal

@Suppress("PrivateName")
private class FeeCoefficientScale11(
    private val emitter: SingleEmitter<Pair<BigDecimal, BigDecimal>>,
    private val coefficient: BigDecimal,
    private val balance: BigDecimal,
) : (Pair<BigDecimal, BigDecimal>) -> Unit {
    override fun invoke(it: Pair<BigDecimal, BigDecimal>) {
        // The second input value is ignored: (2, 9) with coefficient 0.5 and balance 10 emits
        // (1.0, 10).
        emitter.onSuccess(it.first.multiply(coefficient) to balance)
    }
}
