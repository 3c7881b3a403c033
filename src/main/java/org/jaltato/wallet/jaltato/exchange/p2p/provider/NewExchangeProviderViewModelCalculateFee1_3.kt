/*
 * Completes the pending single with the received fee, unchanged, so the subscriber gets exactly
 * that value as success.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import io.reactivex.SingleEmitter
import java.math.BigDecimal

class NewExchangeProviderViewModelCalculateFee1_3(
    private val emitter: SingleEmitter<BigDecimal>
) : Function1<BigDecimal, Unit> {
    override fun invoke(fee: BigDecimal) {

        emitter.onSuccess(fee)
    }
}
