package io.taldano.atomicswapcore

import java.math.BigDecimal

/**
 * Registered with SwapKit per coin code; builds the coin's ISwapBlockchain.
 */
interface ISwapBlockchainCreator {
    val coefficientFee: BigDecimal
    val feeInSafe: BigDecimal

    fun create(): ISwapBlockchain

    fun swapContractAddress(): String
}
