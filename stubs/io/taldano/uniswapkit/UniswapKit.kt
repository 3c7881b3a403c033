// Stand-in for the io.taldano Uniswap kit: the V2 (constant-product) swap kit. Pool reserves come
// from the chain node; trades are priced here with the 0.3 % pool fee.
package io.taldano.uniswapkit

import io.reactivex.Single
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.RpcSource
import io.taldano.uniswapkit.models.SwapData
import io.taldano.uniswapkit.models.TradeData
import io.taldano.uniswapkit.models.TradeOptions
import io.taldano.uniswapkit.models.TradeType
import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.math.RoundingMode

class UniswapKit {

    /** The reserves of the tokenIn/tokenOut pool on the node at [rpcSource]. */
    fun swapData(rpcSource: RpcSource, tokenIn: Address, decimalsIn: Int, tokenOut: Address, decimalsOut: Int): Single<SwapData> =
        Single.fromCallable {
            val answer = DexNode.get(rpcSource, "dex/v2/reserves", mapOf("tokenIn" to tokenIn.hex, "tokenOut" to tokenOut.hex))
            val reserveIn = BigInteger(answer.get("reserveIn").asString)
            val reserveOut = BigInteger(answer.get("reserveOut").asString)
            if (reserveIn.signum() <= 0 || reserveOut.signum() <= 0) throw DexNode.DexException("the pool has no liquidity")
            SwapData(tokenIn, tokenOut, decimalsIn, decimalsOut, reserveIn, reserveOut)
        }

    /** Prices a trade of [amount] (amountIn for ExactIn, amountOut for ExactOut) against [swapData]. */
    fun bestTrade(swapData: SwapData, amount: BigDecimal, type: TradeType, options: TradeOptions): TradeData {
        require(amount.signum() > 0) { "the amount must be positive" }
        val rIn = swapData.reserveIn
        val rOut = swapData.reserveOut
        val amountInRaw: BigInteger
        val amountOutRaw: BigInteger
        when (type) {
            TradeType.ExactIn -> {
                amountInRaw = amount.movePointRight(swapData.decimalsIn).setScale(0, RoundingMode.DOWN).toBigInteger()
                val inWithFee = amountInRaw * FEE_KEPT
                amountOutRaw = inWithFee * rOut / (rIn * FEE_BASE + inWithFee)
            }
            TradeType.ExactOut -> {
                amountOutRaw = amount.movePointRight(swapData.decimalsOut).setScale(0, RoundingMode.UP).toBigInteger()
                if (amountOutRaw >= rOut) throw DexNode.DexException("the pool holds less than the amount asked")
                amountInRaw = rIn * amountOutRaw * FEE_BASE / ((rOut - amountOutRaw) * FEE_KEPT) + BigInteger.ONE
            }
        }
        val amountIn = BigDecimal(amountInRaw).movePointLeft(swapData.decimalsIn)
        val amountOut = BigDecimal(amountOutRaw).movePointLeft(swapData.decimalsOut)
        val executionPrice = if (amountIn.signum() == 0) BigDecimal.ZERO else amountOut.divide(amountIn, MathContext.DECIMAL64)
        val midPrice = BigDecimal(rOut).movePointLeft(swapData.decimalsOut)
            .divide(BigDecimal(rIn).movePointLeft(swapData.decimalsIn), MathContext.DECIMAL64)
        val priceImpact = BigDecimal.ONE.subtract(executionPrice.divide(midPrice, MathContext.DECIMAL64))
            .movePointRight(2).setScale(2, RoundingMode.HALF_UP)
        val slippage = options.allowedSlippagePercent.movePointLeft(2)
        return TradeData(
            type = type,
            amountIn = amountIn.stripTrailingZeros(),
            amountOut = amountOut.stripTrailingZeros(),
            executionPrice = executionPrice,
            priceImpact = priceImpact,
            amountOutMin = amountOut.multiply(BigDecimal.ONE - slippage).stripTrailingZeros(),
            amountInMax = amountIn.multiply(BigDecimal.ONE + slippage).stripTrailingZeros(),
        )
    }

    companion object {
        private val FEE_KEPT = BigInteger.valueOf(997)
        private val FEE_BASE = BigInteger.valueOf(1000)

        fun getInstance(): UniswapKit = UniswapKit()
    }
}
