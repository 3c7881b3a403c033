// Stand-in for the io.taldano Ethereum kit: EIP-1559 gas price source of a kit (latest base fee and suggested priority fee).
package io.taldano.ethereumkit.core.eip1559

import io.reactivex.Single
import io.taldano.ethereumkit.core.EthereumKit

class Eip1559GasPriceProvider(private val evmKit: EthereumKit) {
    /** The latest block's base fee and the node's suggested priority fee, in wei. */
    fun feesSingle(): Single<FeeHistory> =
        Single.zip(evmKit.getBaseFeePerGas(), evmKit.getMaxPriorityFeePerGas()) { baseFee, priorityFee ->
            FeeHistory(baseFee, priorityFee)
        }

    data class FeeHistory(val baseFeePerGas: Long, val priorityFeePerGas: Long)
}
