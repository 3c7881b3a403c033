/*
 * Forwards a failure to the pending single's emitter, so the subscriber receives the same
 * throwable as its error.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import io.reactivex.SingleEmitter
import java.math.BigDecimal

class NewExchangeProviderViewModelCalculateFee1_2(
    private val emitter: SingleEmitter<BigDecimal>
) : Function1<Throwable, Unit> {
    override fun invoke(err: Throwable) {

        emitter.onError(err)
    }
}
