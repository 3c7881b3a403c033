package org.jaltato.wallet.modules.evmfee

import io.reactivex.Single
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.models.GasPrice
import io.taldano.ethereumkit.models.TransactionData
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.core.EvmError

/**
 * Estimates the gas of transactions sent from the kit's account on [blockchainType].
 */
class EvmCommonGasDataService(
    private val evmKit: EthereumKit,
    val blockchainType: BlockchainType,
) {

    /**
     * The node's gas estimate for [transactionData] at [gasPrice], used as the gas limit. A node
     * error becomes an [EvmError]: insufficient funds, a revert, or another RPC error.
     */
    fun estimatedGasDataAsync(gasPrice: GasPrice, transactionData: TransactionData): Single<GasData> =
        evmKit.estimateGas(transactionData, gasPrice)
            .map { estimated -> GasData(gasLimit = estimated, estimatedGasLimit = estimated, gasPrice = gasPrice) }
            .onErrorResumeNext { error: Throwable -> Single.error(convertError(error)) }

    private fun convertError(error: Throwable): Throwable {
        if (error !is EthereumKit.RpcException) return error
        val message = error.message ?: ""
        return when {
            message.contains("insufficient funds", ignoreCase = true) -> EvmError.InsufficientBalanceWithFee
            message.contains("execution reverted", ignoreCase = true) -> EvmError.ExecutionReverted(message)
            else -> EvmError.RpcError(message)
        }
    }

    companion object {
        fun instance(evmKit: EthereumKit, blockchainType: BlockchainType): EvmCommonGasDataService =
            EvmCommonGasDataService(evmKit, blockchainType)
    }
}
