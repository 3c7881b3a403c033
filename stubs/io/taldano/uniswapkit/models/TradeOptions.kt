// Stand-in for the io.taldano Uniswap kit: the limits of a trade.
package io.taldano.uniswapkit.models

import java.math.BigDecimal

/** [allowedSlippagePercent] bounds the worst price accepted (0.5 means 0.5 %); [ttl] is in seconds. */
class TradeOptions(
    val allowedSlippagePercent: BigDecimal = BigDecimal("0.5"),
    val ttl: Long = 20 * 60,
)
