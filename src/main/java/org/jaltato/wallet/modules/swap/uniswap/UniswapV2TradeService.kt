/*
 * Prices swaps on a Uniswap V2-style pool in two steps. swapDataSingle fetches the pair's pool
 * data through the node at rpcSource. tradeData then prices any amount against that data
 * synchronously, with no further fetch, so one SwapData can serve several amounts.
 */
package org.jaltato.wallet.modules.swap.uniswap

import io.reactivex.Single
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.models.RpcSource
import io.taldano.marketkit.models.Token
import io.taldano.uniswapkit.UniswapKit
import io.taldano.uniswapkit.models.SwapData
import io.taldano.uniswapkit.models.TradeOptions
import io.taldano.uniswapkit.models.TradeType
import java.math.BigDecimal
import org.jaltato.wallet.modules.swap.EvmBlockchainHelper
import org.jaltato.wallet.modules.swap.UniversalSwapTradeData

/**
 * Uniswap V2-style pricing for one EVM kit: swapDataSingle reads the pair's pool from the node at
 * [rpcSource]; tradeData prices an amount against it.
 */
class UniswapV2TradeService(
    private val uniswapKit: UniswapKit,
    private val evmKit: EthereumKit,
    private val rpcSource: RpcSource,
) {
    /**
     * Deferred, so the kit is called only on subscription, and an exception thrown by swapData
     * reaches the Single's error callback instead of the caller.
     */
    fun swapDataSingle(tokenIn: Token, tokenOut: Token): Single<SwapData> =
        Single.defer {
            uniswapKit.swapData(
                rpcSource,
                EvmBlockchainHelper.tokenAddress(tokenIn), tokenIn.decimals,
                EvmBlockchainHelper.tokenAddress(tokenOut), tokenOut.decimals,
            )
        }

    /**
     * tradeType says whether amount is the input or the output. tradeOptions is used twice: once
     * for the best-trade search and again in the built result.
     */
    fun tradeData(swapData: SwapData, amount: BigDecimal, tradeType: TradeType, tradeOptions: TradeOptions): UniversalSwapTradeData {
        val tradeData = uniswapKit.bestTrade(swapData, amount, tradeType, tradeOptions)
        return UniversalSwapTradeData.buildFromTradeDataV2(tradeData, tradeOptions)
    }
}
