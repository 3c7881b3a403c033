/*
 * Sends a TON transfer through the adapter's sendDex and completes the emitter with the hash it
 * returns; execute must be called from a coroutine.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter

import java.math.BigDecimal

import org.jaltato.wallet.core.ISendTonAdapter

internal class SendExolixTonSuspend(
    private val adapter: ISendTonAdapter,
    private val amount: BigDecimal,
    private val recipient: String,
    private val emitter: SingleEmitter<String>
) {
    suspend fun execute() {
        // If sendDex throws, the exception leaves execute and the emitter is not signalled.
        val hash = adapter.sendDex(amount, recipient, "")
        emitter.onSuccess(hash)
    }
}
