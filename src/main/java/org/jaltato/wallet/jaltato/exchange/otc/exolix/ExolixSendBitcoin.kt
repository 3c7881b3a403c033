/*
 * Sends a Bitcoin transfer to the recipient at the provider's recommended fee rate. It blocks
 * until the adapter returns, then completes the Single with the result cast to a String.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.IFeeRateProvider
import org.jaltato.wallet.core.ISendBitcoinAdapter

suspend fun sendExolixBitcoin(
    feeRateProvider: IFeeRateProvider,
    adapter: ISendBitcoinAdapter,
    amount: BigDecimal?,
    recipient: String,
    logger: AppLogger,
    emitter: SingleEmitter<String>
) {
    val recommended = feeRateProvider.getFeeRates().recommended
    // The amount must be non-null; a null amount throws before anything is sent.
    adapter.sendDex(
        amount!!,
        recipient,
        recommended,
        null,
        App.btcBlockchainManager.transactionSortMode(adapter.blockchainType),
        logger
    ).blockingGet().let {
        emitter.onSuccess(it as String)
    }
}
