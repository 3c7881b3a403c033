/*
 * Forwards a fee string from a callback unchanged to the Single emitter as its success value.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter

internal class CalculatedFeeSuccessHandler(
    private val emitter: SingleEmitter<String>
) : (String) -> Unit {

    override fun invoke(data: String) {
        emitter.onSuccess(data)
    }
}
