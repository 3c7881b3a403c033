package org.jaltato.wallet.core.managers

import io.reactivex.Single
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.models.FullTransaction
import io.taldano.ethereumkit.models.GasPrice
import io.taldano.ethereumkit.models.TransactionData
import io.taldano.marketkit.models.BlockchainType

/**
 * The EVM kit of the active account on one blockchain, with the send call the screens use.
 */
class EvmKitWrapper(
    val evmKit: EthereumKit,
    val blockchainType: BlockchainType,
) {
    /**
     * Sends [transactionData] at [gasPrice] with at most [gasLimit] gas; a null [nonce] lets the
     * node take the account's next one. Gives the transaction as sent.
     */
    fun sendSingle(
        transactionData: TransactionData,
        gasPrice: GasPrice,
        gasLimit: Long,
        nonce: Long?,
    ): Single<FullTransaction> = evmKit.send(transactionData, gasPrice, gasLimit, nonce)
}
