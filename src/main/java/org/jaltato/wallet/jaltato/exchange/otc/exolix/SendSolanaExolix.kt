/*
 * Sends an amount on Solana to a recipient through the adapter and emits the resulting transaction
 * hash. The recipient string is wrapped in an Address before sending, and any exception thrown
 * here leaves invoke without reaching the emitter.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.taldano.solanakit.models.Address
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.core.ISendSolanaAdapter

internal class SendSolanaExolix(
    private val adapter: ISendSolanaAdapter,
    private val amount: BigDecimal,
    private val recipient: String,
    private val emitter: SingleEmitter<String>,
) {

    suspend operator fun invoke() {
        val addressTo = Address(recipient)
        val response = adapter.send(amount, addressTo)

        emitter.onSuccess(response.transaction.hash)
    }
}
