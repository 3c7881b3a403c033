/*
 * Completes the waiting Single with the gas limit it is handed, passing it through unchanged.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter
import java.math.BigDecimal

class EstimateGasLimitSuccess11(private val emitter: SingleEmitter<BigDecimal>) :
    Function1<BigDecimal, Unit> {
    override fun invoke(gasLimit: BigDecimal) {
        emitter.onSuccess(gasLimit)
    }
}
