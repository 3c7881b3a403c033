/*
 * Success callback for an Ethereum send: turns the sent transaction's hash into a hex string,
 * completes the wrapped SingleEmitter with it, then logs success.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.taldano.ethereumkit.models.FullTransaction
import io.reactivex.SingleEmitter

import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.toHexString

internal class SendExolixEthereumSuccess(
    private val emitter: SingleEmitter<String>,
    private val logger: AppLogger
) : (FullTransaction) -> Unit {
    override fun invoke(fullTransaction: FullTransaction) {
        val hash = fullTransaction.transaction.hash.toHexString()
        emitter.onSuccess(hash)
        // This runs after onSuccess, so the message is written only once the hash has been
        // emitted.
        logger.info("success")
    }
}
