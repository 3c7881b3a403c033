/*
 * Turns a token pair and input amount into a UniZen quote and publishes the result as a
 * SwapResultState. fetchSwapData validates its input, sets Loading and fills each token's receive
 * address from its wallet adapter. UniZenUtil.checkDoubleNetworks then decides whether to request
 * a single-network or a cross-network quote. The first quote returned is turned by the matching
 * handle overload into UnizenSwapParameters inside a Ready state. setState keeps the state field
 * and stateFlow in step. Slippage and recipient come from swapSettings, which updateSwapSettings
 * replaces. stop disposes any pending subscription.
 */
package org.jaltato.wallet.modules.swap.unizen

import android.util.Log
import io.taldano.marketkit.models.Token
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IReceiveAdapter
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.swap.SwapMainModule
import org.jaltato.wallet.modules.swap.unizen.network.UniZenUtil
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.QuoteCrossUniZenObj
import org.jaltato.wallet.modules.swap.unizen.network.models.single.QuoteUniZenObj
import org.jaltato.wallet.modules.swap.unizen.settings.UnizenSwapSettingsModule

class UnizenTradeService(
    private val unizenKit: UnizenKit,
) : SwapMainModule.ISwapTradeService {

    /**
     * Holds the quote request in flight. fetchSwapData disposes it before starting another, so at
     * most one request is live.
     */
    private var quoteDisposable: Disposable? = null
    private var lastBlockDisposable: Disposable? = null
    /**
     * Uses default settings until updateSwapSettings is called. getSlippage and getRecipient read
     * from it, and so do both handle overloads.
     */
    private var swapSettings: UnizenSwapSettingsModule.UnizenSwapSettings = UnizenSwapSettingsModule.UnizenSwapSettings()


    /**
     * Returns whatever the ISwapTradeService default provides. This service keeps no TTL of its
     * own.
     */
    override fun getTtl(): Long? {
        return super.getTtl()
    }

    private fun clearDisposables() {
        lastBlockDisposable?.dispose()
        lastBlockDisposable = null
        quoteDisposable?.dispose()
        quoteDisposable = null
    }

    override fun stop() {
        clearDisposables()
    }

    /**
     * This is declared before _stateFlow, so the flow's initial value is this same NotReady
     * instance.
     */
    private var state: SwapMainModule.SwapResultState = SwapMainModule.SwapResultState.NotReady()

    override fun getState() = state


    /**
     * Every state change must go through here so that getState() and stateFlow never disagree.
     */
    private fun setState(value: SwapMainModule.SwapResultState) {
        state = value
        _stateFlow.update { value }
    }

    override fun getRecipient(): Address? {
        return swapSettings.recipient
    }


    override fun getSlippage(): BigDecimal {
        return swapSettings.slippage
    }


    private val _stateFlow = MutableStateFlow<SwapMainModule.SwapResultState>(state)
    override val stateFlow: StateFlow<SwapMainModule.SwapResultState>
        get() = _stateFlow


    override fun fetchSwapData(
        tokenFrom: Token?,
        tokenTo: Token?,
        amountFrom: BigDecimal?,
        amountTo: BigDecimal?,
        exactType: SwapMainModule.ExactType,
    ) {

        // Cancelling first stops a slow answer to an older query from overwriting the state of
        // this one. When a token is null, the method returns here and leaves the current state as
        // it is.
        quoteDisposable?.dispose()
        this.quoteDisposable = null;
        if (tokenFrom == null)
            return

        if (tokenTo == null)
            return

        // compareTo ignores scale, so 0.00 counts as zero; equals would treat it as different from
        // BigDecimal.ZERO.
        if (amountFrom == null || amountFrom.compareTo(BigDecimal.ZERO) == 0) {
            setState(SwapMainModule.SwapResultState.NotReady())
            return
        }
        setState(SwapMainModule.SwapResultState.Loading)

        // An adapter that is not an IReceiveAdapter sets receiveAddress to null. If there is no
        // adapter at all, the token's existing value is kept.
        App.adapterManager.getAdapterForToken(tokenFrom)?.let {
            tokenFrom.receiveAddress = (it as? IReceiveAdapter)?.receiveAddress
        }

        App.adapterManager.getAdapterForToken(tokenTo)?.let {
            tokenTo.receiveAddress = (it as? IReceiveAdapter)?.receiveAddress
        }

        val doubleNetworks = UniZenUtil.checkDoubleNetworks(tokenFrom, tokenTo)
        Log.e("UniZenKit", "============doubleNetworks:$doubleNetworks")
        // When checkDoubleNetworks returns true, the single-network quote is requested; otherwise
        // the cross-network one is.
        if (doubleNetworks) {
            this.quoteDisposable =
                unizenKit.getQuoteAsync(tokenFrom, tokenTo, amountFrom).subscribeIO({
                    // Only the first quote is used. An empty list gives NotReady with no errors,
                    // while a failed request gives NotReady carrying the throwable.
                    it.firstOrNull()?.let { quote -> handle(quote, tokenFrom, tokenTo, amountFrom) }
                        ?: setState(SwapMainModule.SwapResultState.NotReady())
                }, {
                    setState(SwapMainModule.SwapResultState.NotReady(listOf(it)))
                })
        } else {
            this.quoteDisposable =
                unizenKit.getQuoteCrossAsync(tokenFrom, tokenTo, amountFrom)
                    .subscribeIO({
                        Log.e("UniZenKit", "getQuoteCrossAsync:quote:$it")
                        it.firstOrNull()?.let { quote -> handle(quote, tokenFrom, tokenTo, amountFrom) }
                            ?: setState(SwapMainModule.SwapResultState.NotReady())
                    }, {
                        setState(SwapMainModule.SwapResultState.NotReady(listOf(it)))
                    })
        }
    }

    private fun handle(
        item: QuoteCrossUniZenObj, tokenIn: Token, tokenOut: Token, amountIn: BigDecimal,
    ) {
        // toTokenAmount is in the token's smallest units. Scaling by tokenOut.decimals turns
        // "1500000" with 6 decimals into 1.5.
        val decimal = BigDecimal(item.dstTrade!!.toTokenAmount!!)

        val amountOut = decimal.movePointLeft(tokenOut.decimals)
            ?.stripTrailingZeros() ?: BigDecimal.ZERO

        // Slippage and recipient are read when the quote arrives, not when it was requested.
        val parameters = UnizenSwapParameters(
            item,
            tokenIn,
            tokenOut,
            amountIn,
            amountOut,
            0L, // a quote carries no gas units; UnizenFeeService takes them from the swap's estimateGas
            slippage,
            recipient = recipient
        )
        Log.e("UniZenKit", "QuoteCrossUniZenObj SwapResultState.Ready")
        setState(SwapMainModule.SwapResultState.Ready(SwapMainModule.SwapData.UnizenData(parameters)))
    }

    private fun handle(
        quote: QuoteUniZenObj,
        tokenIn: Token,
        tokenOut: Token,
        amountIn: BigDecimal,
    ) {

        // This overload takes decimals from the quote's tokenTo rather than from tokenOut. A
        // missing value becomes 0, which leaves the raw amount unscaled.
        val decimal = BigDecimal(quote.toTokenAmount!!)

        val amountOut = decimal.movePointLeft(quote.tokenTo!!.decimals ?: 0)
            ?.stripTrailingZeros() ?: BigDecimal.ZERO

        val parameters = UnizenSwapParameters(
            quote,
            tokenIn,
            tokenOut,
            amountIn,
            amountOut,
            0L, // a quote carries no gas units; UnizenFeeService takes them from the swap's estimateGas
            slippage,
            recipient = recipient
        )
        Log.e("UniZenKit", "QuoteUniZenObj SwapResultState.Ready")
        setState(SwapMainModule.SwapResultState.Ready(SwapMainModule.SwapData.UnizenData(parameters)))

    }

    /**
     * A null slippage falls back to defaultSlippage. The new settings apply only to quotes handled
     * afterwards; an existing Ready state is not rebuilt.
     */
    override fun updateSwapSettings(
        recipient: Address?,
        slippage: BigDecimal?,
        ttl: Long?,
    ) {
        this.swapSettings = UnizenSwapSettingsModule.UnizenSwapSettings(
            slippage = slippage ?: UnizenSwapSettingsModule.defaultSlippage,
            recipient = recipient
        )


    }


}
