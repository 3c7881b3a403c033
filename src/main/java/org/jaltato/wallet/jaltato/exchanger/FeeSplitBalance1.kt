/*
 * Success callback that splits a captured balance into the received amount and what remains.
 */
package org.jaltato.wallet.jaltato.exchanger

import io.reactivex.SingleEmitter

import java.math.BigDecimal

@Suppress("PrivateName")
private class FeeSplitBalance1(
    private val emitter: SingleEmitter<Pair<BigDecimal, BigDecimal>>,
    private val balance: BigDecimal,
) : (BigDecimal) -> Unit {
    override fun invoke(it: BigDecimal) {
        // For example, 4 with balance 10 emits (4, 6). An amount above the balance gives a
        // negative remainder.
        emitter.onSuccess(it to balance.subtract(it))
    }
}
