/*
 * Sends a Tron transfer. It parses the Base58 recipient, estimates fees for the amount, and passes
 * any estimated energy fee to sendDex. It then completes the emitter with the returned hash.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.taldano.tronkit.models.Address
import io.taldano.tronkit.transaction.Fee
import io.reactivex.SingleEmitter

import java.math.BigDecimal

import org.jaltato.wallet.core.ISendTronAdapter

internal class SendExolixTronSuspend(
    private val recipient: String,
    private val adapter: ISendTronAdapter,
    private val amount: BigDecimal,
    private val emitter: SingleEmitter<String>
) {
    suspend fun execute() {
        val address = Address.fromBase58(recipient)
        val fees = adapter.estimateFee(amount, address)
        // The energy fee, if estimated, is passed on to the send call
        val fee = fees.firstOrNull { it is Fee.Energy } as? Fee.Energy
        // If the estimate has no Fee.Energy entry, fee is null and sendDex gets null as its fee
        // argument.
        val hash = adapter.sendDex(amount, address, fee?.feeInSuns)
        emitter.onSuccess(hash)
    }
}
