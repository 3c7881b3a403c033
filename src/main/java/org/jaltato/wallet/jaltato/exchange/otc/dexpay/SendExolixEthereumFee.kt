/*
 * Sends an Ethereum transaction whose fee has already been resolved. It unpacks the gas price, gas
 * limit and transaction data from the Transaction and sends them through the adapter's EVM kit
 * wrapper. The resulting Single is subscribed with subscribeIO. On success,
 * SendExolixEthereumSuccess emits the transaction hash. On failure, SendExolixEthereumError logs
 * the error and forwards it. Both callbacks signal the same emitter.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import io.taldano.ethereumkit.models.GasPrice
import io.taldano.ethereumkit.models.TransactionData
import io.reactivex.SingleEmitter

import org.jaltato.wallet.core.AppLogger
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.modules.evmfee.Transaction

internal class SendExolixEthereumFee(
    private val adapter: ISendEthereumAdapter,
    private val emitter: SingleEmitter<String>,
    private val logger: AppLogger
) : (Pair<Transaction, Long>) -> Unit {
    override fun invoke(pair: Pair<Transaction, Long>) {
        val gasPrice: GasPrice = pair.first.gasData.gasPrice
        val gasLimit = pair.first.gasData.gasLimit
        val transactionData: TransactionData = pair.first.transactionData

        // The pair's second value goes in as the fourth sendSingle argument. invoke returns before
        // the send finishes, so the outcome reaches the emitter only through the two callbacks.
        adapter.evmKitWrapper.sendSingle(transactionData, gasPrice, gasLimit, pair.second)
            .subscribeIO(
                SendExolixEthereumSuccess(emitter, logger),
                SendExolixEthereumError(logger, emitter)
            )
    }
}
