/*
 * Completes the waiting Single with the fee it receives, passing it on as is.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter
import java.math.BigDecimal

class EstimateGasLimitSuccess5(
    private val emitter:
    SingleEmitter<BigDecimal>
) : Function1<BigDecimal, Unit> {
    override fun invoke(fee: BigDecimal) {
        emitter.onSuccess(fee)
    }
}
