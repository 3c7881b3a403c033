/*
 * Turns swap result updates for a Uniswap V3 quote into at most one provider entry on the emitter.
 * Each update is only logged. The decision rests on the current state of the trade service held in
 * the shared reference, so that reference must be filled before the first call. A ready state
 * emits an entry only for positive Uniswap output and then always completes the emitter.
 */
package org.jaltato.wallet.jaltato.exchange

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import io.reactivex.ObservableEmitter
import java.math.BigDecimal
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.ProviderObj
import org.jaltato.wallet.modules.swap.SwapMainModule
import org.jaltato.wallet.modules.swap.SwapMainModule.SwapData
import org.jaltato.wallet.modules.swap.SwapMainModule.SwapResultState

/**
 * tradeService is a mutable reference cell, so the handler reads whichever service is stored in it
 * at the moment it is invoked.
 */
internal class UniSwapV3ResultHandler(
    private val tradeService: Ref.ObjectRef<SwapMainModule.ISwapTradeService>,
    private val emitter: ObservableEmitter<ProviderObj>,
    private val blockchainType: BlockchainType,
    private val amountFromDEX: BigDecimal
) : Lambda<Unit>(1), Function1<SwapResultState, Unit> {
    override fun invoke(it: SwapResultState) {
        Log.e("pancakeSwapV3Observable", "" + it)

        // The branch follows the service's own state, not the argument it.
        when (val state = tradeService.element.state) {
            // Loading and a NotReady without errors leave the emitter open; a Ready state or a
            // failed quote completes it.
            SwapResultState.Loading -> {}
            is SwapResultState.NotReady -> if (state.errors.isNotEmpty()) emitter.onComplete()
            is SwapResultState.Ready -> {
                val swapData = state.swapData
                // Only Uniswap data can yield an entry. Unizen, WowMax, 1inch and any other data
                // kind map to null and go straight to completion.
                val uniswapData: SwapData.UniswapData? =
                    if ((swapData is SwapData.UnizenData) || (swapData is SwapData.WowMaxData) || (swapData is SwapData.OneInchData)) {
                        null
                    } else if (swapData is SwapData.UniswapData) {
                        swapData
                    } else {
                        null
                    }
                if (uniswapData != null) {
                    val amountOut: BigDecimal? =
                        uniswapData.data.amountOut
                    // An amount out of zero or less gives no entry, but the emitter still
                    // completes below.
                    if (amountOut!!.compareTo(BigDecimal.ZERO) > 0) {
                        // The price is the amount out per unit of amountFromDEX. For example, 3000
                        // out for 1.5 in gives 2000.
                        emitter.onNext(
                            ProviderObj(
                                ProviderObj.Type.UNISWAP_V3,
                                listOf(blockchainType),
                                "Uniswap V3",
                                R.drawable.uniswap,
                                "uniswap.org", "",
                                uniswapData.data.amountOut?.toDouble() ?: 0.0,
                                (uniswapData.data.amountOut?.toDouble() ?: 0.0) / amountFromDEX.toDouble()
                            )
                        )
                    }
                }
                // Completing on every Ready state ends the stream, so RxJava drops any later
                // emissions from this handler.
                emitter.onComplete()
            }
        }

    }
}
