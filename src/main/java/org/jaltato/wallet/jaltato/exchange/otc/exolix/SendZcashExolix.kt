/*
 * Sends an amount of Zcash to the recipient through the adapter's sendDex, passing along the
 * string "0" and the logger, and emits the returned hash. Exceptions propagate out of invoke
 * instead of reaching the emitter.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendZcashAdapter

internal class SendZcashExolix(
    private val adapter: ISendZcashAdapter,
    private val amount: BigDecimal,
    private val recipient: String,
    private val logger: AppLogger,
    private val emitter: SingleEmitter<String>,
) {

    suspend operator fun invoke() {
        val hash = adapter.sendDex(amount, recipient, "0", logger)
        emitter.onSuccess(hash)
    }
}
