// Stand-in for the io.taldano Uniswap kit: a priced trade, in token units.
package io.taldano.uniswapkit.models

import java.math.BigDecimal

/**
 * [executionPrice] is amountOut / amountIn; [priceImpact] is the percent the trade moves the price
 * against the pool's mid price; [amountOutMin] / [amountInMax] apply the options' slippage.
 */
class TradeData(
    val type: TradeType,
    val amountIn: BigDecimal,
    val amountOut: BigDecimal,
    val executionPrice: BigDecimal,
    val priceImpact: BigDecimal,
    val amountOutMin: BigDecimal,
    val amountInMax: BigDecimal,
)
