/*
 * Error callback that ignores the incoming Throwable and fails the emitter with a new Throwable
 * carrying the translated EthereumTransaction_Error_LowerThanBaseGasLimit string.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

internal class SendWithCalculatedFeeError(
    private val emitter: SingleEmitter<String>
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Whatever the cause, every failure is reported with this one message.
        emitter.onError(Throwable(Translator.getString(R.string.EthereumTransaction_Error_LowerThanBaseGasLimit)))
    }
}
