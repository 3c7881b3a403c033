package org.jaltato.wallet.modules.swap

import io.taldano.marketkit.models.Token
import java.math.BigDecimal
import kotlinx.coroutines.flow.StateFlow
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.swap.unizen.UnizenSwapParameters
import org.jaltato.wallet.modules.swap.wowmax.WowMaxSwapParameters

object SwapMainModule {

    /**
     * A swap provider's quote for a pair: fetchSwapData asks for one, state and [stateFlow] give
     * the result. The getters come from [ISwapTradeServiceGetters].
     */
    interface ISwapTradeService : ISwapTradeServiceGetters {
        val stateFlow: StateFlow<SwapResultState>

        fun fetchSwapData(
            tokenFrom: Token?,
            tokenTo: Token?,
            amountFrom: BigDecimal?,
            amountTo: BigDecimal?,
            exactType: ExactType,
        )

        fun updateSwapSettings(recipient: Address?, slippage: BigDecimal?, ttl: Long?)

        /** Drops pending requests. */
        fun stop()
    }

    /** Which side of the swap the user typed. */
    enum class ExactType {
        ExactFrom, ExactTo
    }

    sealed class SwapResultState {
        object Loading : SwapResultState()
        class Ready(val swapData: SwapData) : SwapResultState()
        class NotReady(val errors: List<Throwable> = listOf()) : SwapResultState()
    }

    /** A provider's quote, in the provider's own terms. */
    sealed class SwapData {
        class UnizenData(val data: UnizenSwapParameters) : SwapData()
        class WowMaxData(val data: WowMaxSwapParameters) : SwapData()
    }
}
