/*
 * Converts a V2 route result into a provider entry. Trade data comes from the given trade service
 * as an exact-input trade with default options at the entered amount. A positive output becomes
 * one entry tagged with the handler's blockchain, and the stream completes in every case. Unlike
 * the other trade handlers, this one logs nothing.
 */
package org.jaltato.wallet.jaltato.exchange

import io.taldano.marketkit.models.BlockchainType
import io.taldano.uniswapkit.models.SwapData
import io.taldano.uniswapkit.models.TradeOptions
import io.taldano.uniswapkit.models.TradeType
import io.reactivex.ObservableEmitter
import java.math.BigDecimal
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.modules.swap.UniversalSwapTradeData
import org.jaltato.wallet.modules.swap.uniswap.UniswapV2TradeService

class QuickSwapTradeHandler(
    private val uniswapProvider: UniswapV2TradeService,
    private val amountFromDEX: BigDecimal,
    private val emitter: ObservableEmitter<ProviderObj>,
    private val blockchainType: BlockchainType,
) : (SwapData) -> Unit {
    override fun invoke(data: SwapData) {
        val tradeData: UniversalSwapTradeData =
            uniswapProvider.tradeData(data, amountFromDEX, TradeType.ExactIn, TradeOptions())
        // Non-positive output is dropped. For example, 4 in and 10 out give expectedOut 10 and
        // rate 2.5.
        if (tradeData.amountOut!! > BigDecimal.ZERO) {
            emitter.onNext(
                ProviderObj(
                    type = ProviderObj.Type.QUICKSWAP,
                    shortLabel = "QuickSwap",
                    icon = R.drawable.quickswap,
                    name = "quickswap.exchange",
                    token = "",
                    expectedOut = tradeData.amountOut!!.toDouble(),
                    rate = tradeData.amountOut!!.toDouble() / amountFromDEX.toDouble(),
                    blockchainTypes = listOf(blockchainType)
                )
            )
        }
        // Completing even when nothing was emitted ends this source, so it never stays open.
        emitter.onComplete()
    }
}
