/*
 * Forwards each error from the gas-limit estimate to the waiting Single without changing it.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter
import java.math.BigDecimal

class EstimateGasLimitError2(private val emitter: SingleEmitter<BigDecimal>) :
    Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        emitter.onError(error)
    }
}
