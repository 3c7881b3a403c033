/*
 * Sends an EVM transaction through the adapter's kit wrapper and reports the outcome to a Single
 * emitter. The transaction supplies gas price, gas limit and transaction data, and the paired Long
 * is passed as the fourth argument to sendSingle.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import io.reactivex.SingleEmitter
import kotlin.Pair
import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.core.toHexString
import org.jaltato.wallet.modules.evmfee.Transaction

internal class EthereumExolixSender(
    private val adapter: ISendEthereumAdapter,
    private val emitter: SingleEmitter<String>,
    private val logger: AppLogger,
) : (Pair<Transaction, Long>) -> Unit {

    override fun invoke(data: Pair<Transaction, Long>) {
        val gasPrice = data.first.gasData.gasPrice
        val gasLimit = data.first.gasData.gasLimit
        val txData = data.first.transactionData

        // invoke hands nothing back; the emitter is completed only from these callbacks. Success
        // emits the sent transaction's hash as a hex string, and failure logs the throwable and
        // forwards it unchanged.
        adapter.evmKitWrapper.sendSingle(txData, gasPrice, gasLimit, data.second).subscribeIO(
            { fullTransaction ->
                emitter.onSuccess(fullTransaction.transaction.hash.toHexString())
                logger.info("success")
            },
            {
                logger.warning("failed", it)
                emitter.onError(it)
            }
        )
    }
}
