/*
 * Fails the waiting Single with the error from the gas-limit estimate, adding no handling.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter
import java.math.BigDecimal

class EstimateGasLimitError14(private val emitter: SingleEmitter<BigDecimal>) :
    Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        emitter.onError(error)
    }
}
