/*
 * Sends an amount on Tron and emits the resulting hash. The recipient is parsed as a base58
 * address, fees are estimated for that amount and address, and the first Energy entry's feeInSuns
 * becomes the fee limit for sendDex.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.taldano.tronkit.models.Address
import io.taldano.tronkit.transaction.Fee
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.core.ISendTronAdapter

internal class SendTronExolix(
    private val recipient: String,
    private val adapter: ISendTronAdapter,
    private val amount: BigDecimal,
    private val emitter: SingleEmitter<String>,
) {

    suspend operator fun invoke() {
        // The same parsed Address is used for both the fee estimate and the send, so both calls
        // refer to one recipient.
        val address = Address.fromBase58(recipient)
        val fees = adapter.estimateFee(amount, address)
        // The estimated energy fee, if any, is passed on as the fee limit
        val energy = fees.find { it is Fee.Energy } as? Fee.Energy
        val feeLimit = energy?.feeInSuns
        val hash = adapter.sendDex(amount, address, feeLimit)

        emitter.onSuccess(hash)
    }
}
