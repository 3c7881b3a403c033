/*
 * Error callback that first logs a warning carrying the Throwable, then fails the wrapped
 * SingleEmitter with that same Throwable, unchanged.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter

import org.jaltato.wallet.core.AppLogger

internal class SendExolixEthereumError(
    private val logger: AppLogger,
    private val emitter: SingleEmitter<String>
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        logger.warning("failed", error)
        emitter.onError(error)
    }
}
