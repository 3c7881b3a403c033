/*
 * Reacts to swap result states for the V3 route by reading the current state from a shared service
 * reference. A ready, Uniswap-style result with positive output becomes one provider entry.
 * Because the reference is a mutable holder, the handler sees whichever service it points to at
 * call time. Every Ready state completes the stream, even when its data is of another kind and
 * nothing is emitted. Loading and error-free NotReady states leave the emitter open for a later
 * call.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import io.reactivex.ObservableEmitter
import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.modules.swap.SwapMainModule

class PancakeSwapV3TradeHandler(
    private val tradeService: Ref.ObjectRef<SwapMainModule.ISwapTradeService>,
    private val emitter: ObservableEmitter<ProviderObj>,
    private val blockchainType: BlockchainType,
    private val amountFromDEX: BigDecimal
) : (SwapMainModule.SwapResultState) -> Unit {
    override fun invoke(it: SwapMainModule.SwapResultState) {
        Log.e(
            "pancakeSwapV3Observable",
            "$it"
        )
        // Loading and a NotReady without errors leave the stream open for a later state; a failed
        // quote completes it empty.
        when (val state = tradeService.element.state) {
            SwapMainModule.SwapResultState.Loading -> {
            }
            is SwapMainModule.SwapResultState.NotReady -> {
                if (state.errors.isNotEmpty()) emitter.onComplete()
            }

            is SwapMainModule.SwapResultState.Ready -> {
                // Data from the other aggregators is ignored, so a Ready state with such data
                // completes without an entry.
                when (val swapData = state.swapData) {
                    is SwapMainModule.SwapData.UnizenData,
                    is SwapMainModule.SwapData.WowMaxData,
                    is SwapMainModule.SwapData.OneInchData -> {
                    }

                    is SwapMainModule.SwapData.UniswapData -> {
                        val uniswapData = swapData.data
                        // For example, amountOut 500 with amountFromDEX 250 gives expectedOut 500
                        // and rate 2.0. Zero or negative output emits nothing.
                        if (uniswapData.amountOut!! > BigDecimal.ZERO) {
                            emitter.onNext(
                                ProviderObj(
                                    type = ProviderObj.Type.PANCAKESWAP_V3,
                                    shortLabel = "PancakeSwap V3",
                                    icon = R.drawable.pancakeswap,
                                    name = "pancakeswap.finance",
                                    token = "",
                                    expectedOut = uniswapData.amountOut?.toDouble() ?: 0.0,
                                    rate = (uniswapData.amountOut?.toDouble()
                                        ?: 0.0) / amountFromDEX.toDouble(),
                                    blockchainTypes = listOf(blockchainType)
                                )
                            )
                        }
                    }
                }
                // This sits after the inner when, so every Ready state ends the stream whether or
                // not an entry was emitted.
                emitter.onComplete()
            }
        }
    }
}
