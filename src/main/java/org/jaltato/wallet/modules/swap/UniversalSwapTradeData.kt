package org.jaltato.wallet.modules.swap

import io.taldano.uniswapkit.models.TradeData
import io.taldano.uniswapkit.models.TradeOptions
import io.taldano.uniswapkit.models.TradeType
import java.math.BigDecimal

/**
 * A priced Uniswap-style trade (V2 or V3), amounts in token units. priceImpact is in percent and
 * null when the kit can't tell it (V3 quotes).
 */
data class UniversalSwapTradeData(
    val type: TradeType,
    val amountIn: BigDecimal?,
    val amountOut: BigDecimal?,
    val executionPrice: BigDecimal?,
    val priceImpact: BigDecimal?,
    val options: TradeOptions,
) {
    companion object {
        fun buildFromTradeDataV2(tradeData: TradeData, options: TradeOptions) = UniversalSwapTradeData(
            type = tradeData.type,
            amountIn = tradeData.amountIn,
            amountOut = tradeData.amountOut,
            executionPrice = tradeData.executionPrice,
            priceImpact = tradeData.priceImpact,
            options = options,
        )
    }
}
