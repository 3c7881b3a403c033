/*
 * Sends a Zcash transfer through the adapter's sendDex, passing the logger along, then completes
 * the emitter with the returned hash; execute must run inside a coroutine.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter

import java.math.BigDecimal

import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendZcashAdapter

internal class SendExolixZcashSuspend(
    private val adapter: ISendZcashAdapter,
    private val amount: BigDecimal,
    private val recipient: String,
    private val logger: AppLogger,
    private val emitter: SingleEmitter<String>
) {
    suspend fun execute() {
        val hash = adapter.sendDex(amount, recipient, "0", logger)
        emitter.onSuccess(hash)
    }
}
