/*
 * Sends a transfer through the Bitcoin send adapter at the provider's recommended fee rate, then
 * delivers the resulting hash to the emitter as success.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.IFeeRateProvider
import org.jaltato.wallet.core.ISendBitcoinAdapter

internal suspend fun sendExolixTransaction(
    feeRateProvider: IFeeRateProvider,
    adapter: ISendBitcoinAdapter,
    amount: BigDecimal?,
    recipient: String,
    logger: AppLogger,
    emitter: SingleEmitter<String>,
) {
    val feeRates = feeRateProvider.getFeeRates()
    val feeRate = feeRates.recommended
    // A null amount throws here before anything is sent. blockingGet blocks this thread until
    // sendDex yields a hash, and an exception from it propagates out rather than reaching the
    // emitter.
    val hash = adapter.sendDex(
        amount!!,
        recipient,
        feeRate,
        null,
        App.btcBlockchainManager.transactionSortMode(adapter.blockchainType),
        logger,
    ).blockingGet()
    emitter.onSuccess(hash)
}
