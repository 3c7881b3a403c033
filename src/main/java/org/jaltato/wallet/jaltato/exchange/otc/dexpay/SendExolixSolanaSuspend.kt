/*
 * Sends a Solana transfer of the given amount to the recipient through the adapter, then completes
 * the emitter with the resulting transaction hash.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.taldano.solanakit.models.Address
import io.reactivex.SingleEmitter

import java.math.BigDecimal

import org.jaltato.wallet.core.ISendSolanaAdapter

internal class SendExolixSolanaSuspend(
    private val adapter: ISendSolanaAdapter,
    private val amount: BigDecimal,
    private val recipient: String,
    private val emitter: SingleEmitter<String>
) {
    suspend fun execute() {
        // execute is a suspend function and must run inside a coroutine. If send throws, the
        // exception propagates out of execute and the emitter is not signalled here.
        val address = Address(recipient)
        val transaction = adapter.send(amount, address)
        emitter.onSuccess(transaction.transaction.hash)
    }
}
