/*
 * Adapts an error callback to a Single emitter: the incoming throwable is not passed on, and the
 * emitter instead gets a new Throwable whose message is a translated string resource.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

internal class CalculatedFeeErrorHandler(
    private val emitter: SingleEmitter<String>
) : (Throwable) -> Unit {

    override fun invoke(data: Throwable) {
        emitter.onError(Throwable(Translator.getString(R.string.EthereumTransaction_Error_LowerThanBaseGasLimit)))
    }
}
