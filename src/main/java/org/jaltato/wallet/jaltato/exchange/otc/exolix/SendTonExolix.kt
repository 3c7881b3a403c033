/*
 * Sends the amount to the recipient through the adapter's sendDex and emits the returned hash.
 * Exceptions thrown by sendDex propagate out of invoke instead of reaching the emitter.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.core.ISendTonAdapter

internal class SendTonExolix(
    private val adapter: ISendTonAdapter,
    private val amount: BigDecimal,
    private val recipient: String,
    private val emitter: SingleEmitter<String>,
) {

    suspend operator fun invoke() {
        val hash = adapter.sendDex(amount, recipient, "")
        emitter.onSuccess(hash)
    }
}
