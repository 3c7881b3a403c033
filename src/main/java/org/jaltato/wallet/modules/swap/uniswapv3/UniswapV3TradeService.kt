/*
 * Keeps one live quote for a token pair on a Uniswap V3-style exchange and publishes its progress
 * as SwapResultState through stateFlow. fetchSwapData cancels the previous request and checks the
 * tokens and amount. It scales the given amount to smallest units and asks uniswapV3Kit for the
 * other side. The answer becomes a UniversalSwapTradeData carrying the current slippage and ttl.
 * updateSwapSettings only stores values, so they reach the next quote and not the one already
 * shown.
 */
package org.jaltato.wallet.modules.swap.uniswapv3

import io.reactivex.disposables.Disposable
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.models.RpcSource
import io.taldano.marketkit.models.Token
import io.taldano.uniswapkit.UniswapV3Kit
import io.taldano.uniswapkit.models.TradeOptions
import io.taldano.uniswapkit.models.TradeType
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.swap.EvmBlockchainHelper
import org.jaltato.wallet.modules.swap.SwapMainModule
import org.jaltato.wallet.modules.swap.SwapMainModule.ExactType
import org.jaltato.wallet.modules.swap.SwapMainModule.SwapResultState
import org.jaltato.wallet.modules.swap.UniversalSwapTradeData

/**
 * Quotes a pair on a Uniswap V3-style exchange ([uniswapV3Kit] names which) through the node at
 * [rpcSource]; each fetchSwapData replaces the pending quote and publishes Loading, then Ready or
 * NotReady.
 */
class UniswapV3TradeService(
    private val uniswapV3Kit: UniswapV3Kit,
    private val evmKit: EthereumKit,
    private val rpcSource: RpcSource,
) : SwapMainModule.ISwapTradeService {

    /**
     * The pending quote request. It is disposed at the start of each fetch and in stop.
     */
    private var quoteDisposable: Disposable? = null
    private var recipient: Address? = null
    private var slippage: BigDecimal = DEFAULT_SLIPPAGE
    private var ttl: Long = DEFAULT_TTL

    /**
     * Kept next to the flow so that getState can read the same value synchronously.
     */
    private var state: SwapResultState = SwapResultState.NotReady()
    private val _stateFlow = MutableStateFlow(state)
    override val stateFlow: StateFlow<SwapResultState>
        get() = _stateFlow

    override fun getState(): SwapResultState = state
    override fun getRecipient(): Address? = recipient
    override fun getSlippage(): BigDecimal = slippage
    override fun getTtl(): Long = ttl

    /**
     * The only writer of state, which keeps the field and the flow equal.
     */
    private fun setState(value: SwapResultState) {
        state = value
        _stateFlow.value = value
    }

    override fun fetchSwapData(
        tokenFrom: Token?,
        tokenTo: Token?,
        amountFrom: BigDecimal?,
        amountTo: BigDecimal?,
        exactType: ExactType,
    ) {
        // The earlier request is dropped first, so a late answer for old inputs cannot overwrite
        // the state of new ones.
        quoteDisposable?.dispose()
        quoteDisposable = null
        if (tokenFrom == null || tokenTo == null) {
            setState(SwapResultState.NotReady())
            return
        }

        val amount = if (exactType == ExactType.ExactFrom) amountFrom else amountTo
        // A missing, zero or negative amount, for example an empty field, gives NotReady with no
        // errors.
        if (amount == null || amount.signum() <= 0) {
            setState(SwapResultState.NotReady())
            return
        }
        // The given token is the side whose amount was typed. Its decimals scale amountRaw, and
        // the other token's decimals scale the answer.
        val (givenToken, otherToken) = if (exactType == ExactType.ExactFrom) tokenFrom to tokenTo else tokenTo to tokenFrom
        val tradeType = if (exactType == ExactType.ExactFrom) TradeType.ExactIn else TradeType.ExactOut
        // For example, 1.2345678 of a 6-decimal token gives 1234567; digits beyond the token's
        // precision are dropped.
        val amountRaw = amount.movePointRight(givenToken.decimals).setScale(0, RoundingMode.DOWN).toBigInteger()

        setState(SwapResultState.Loading)
        // Only an IllegalArgumentException thrown while building the request is caught here.
        // Failures of the request itself arrive in the error callback below.
        val single = try {
            uniswapV3Kit.quote(
                rpcSource,
                EvmBlockchainHelper.tokenAddress(tokenFrom),
                EvmBlockchainHelper.tokenAddress(tokenTo),
                amountRaw,
                tradeType
            )
        } catch (e: IllegalArgumentException) {
            setState(SwapResultState.NotReady(listOf(e)))
            return
        }
        quoteDisposable = single.subscribeIO({ otherRaw ->
            val other = BigDecimal(otherRaw).movePointLeft(otherToken.decimals).stripTrailingZeros()
            val amountIn = if (tradeType == TradeType.ExactIn) amount else other
            val amountOut = if (tradeType == TradeType.ExactIn) other else amount
            val options = TradeOptions(allowedSlippagePercent = slippage, ttl = ttl)
            val tradeData = UniversalSwapTradeData(
                type = tradeType,
                amountIn = amountIn,
                amountOut = amountOut,
                executionPrice = amountOut.divide(amountIn, MathContext.DECIMAL64),
                priceImpact = null,
                options = options,
            )
            setState(SwapResultState.Ready(SwapMainModule.SwapData.UniswapData(tradeData)))
        }, {
            setState(SwapResultState.NotReady(listOf(it)))
        })
    }

    override fun updateSwapSettings(recipient: Address?, slippage: BigDecimal?, ttl: Long?) {
        this.recipient = recipient
        // Null settings fall back to the defaults: 0.5 percent slippage and 1200 seconds.
        this.slippage = slippage ?: DEFAULT_SLIPPAGE
        this.ttl = ttl ?: DEFAULT_TTL
    }

    /**
     * Cancels a pending quote and leaves the last published state as it is.
     */
    override fun stop() {
        quoteDisposable?.dispose()
        quoteDisposable = null
    }

    companion object {
        private val DEFAULT_SLIPPAGE = BigDecimal("0.5")
        /**
         * Twenty minutes, in seconds.
         */
        private const val DEFAULT_TTL = 20L * 60
    }
}
