/*
 * Turns a route result into a provider entry. It asks the V2 trade service for exact-input trade
 * data, using default trade options, at the entered amount. It emits an entry only when the output
 * is positive and then completes the stream. One route result therefore yields at most one entry.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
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

class PancakeSwapTradeHandler(
    private val pancakeSwapProvider: UniswapV2TradeService,
    private val amountFromDEX: BigDecimal,
    private val emitter: ObservableEmitter<ProviderObj>,
    private val blockchainType: BlockchainType,
) : (SwapData) -> Unit {
    override fun invoke(data: SwapData) {
        Log.e(
            "providers",
            "pancakeSwapObservable:ERROR:DATA:$data"
        )
        val tradeData: UniversalSwapTradeData =
            pancakeSwapProvider.tradeData(data, amountFromDEX, TradeType.ExactIn, TradeOptions())
        // Zero output is skipped. For example, 2 in and 3 out give expectedOut 3 and rate 1.5.
        if (tradeData.amountOut!! > BigDecimal.ZERO) {
            emitter.onNext(
                ProviderObj(
                    type = ProviderObj.Type.PANCAKESWAP,
                    shortLabel = "PancakeSwap",
                    icon = R.drawable.pancakeswap,
                    name = "pancakeswap.finance",
                    token = "",
                    expectedOut = tradeData.amountOut!!.toDouble(),
                    rate = tradeData.amountOut!!.toDouble() / amountFromDEX.toDouble(),
                    blockchainTypes = listOf(blockchainType)
                )
            )
        }
        // Completion happens whether or not an entry was emitted, so an unusable route still ends
        // this source.
        emitter.onComplete()
    }
}
