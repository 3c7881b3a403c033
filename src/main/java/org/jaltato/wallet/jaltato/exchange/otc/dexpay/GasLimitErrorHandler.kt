/*
 * Turns any gas-limit estimation failure into a Single error with a translated low-gas-limit
 * message. The original throwable and its cause are dropped.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator

internal class GasLimitErrorHandler(
    private val emitter: SingleEmitter<String>,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        emitter.onError(
            Throwable(
                Translator.getString(
                    R.string.EthereumTransaction_Error_LowerThanBaseGasLimit
                )
            )
        )
    }
}
