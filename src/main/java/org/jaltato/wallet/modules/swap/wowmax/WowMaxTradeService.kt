/*
 * Requests a swap quote for a token pair from wowMaxKit and publishes the outcome as a
 * SwapResultState. fetchSwapData cancels any pending quote, checks its inputs and sets Loading. On
 * success, handle turns the raw quote into WowMaxSwapParameters wrapped in Ready, and an error
 * becomes NotReady carrying that error. Every change goes through setState, so getState and
 * stateFlow report the same value. updateSwapSettings replaces the slippage and recipient that
 * later quotes use.
 */
package org.jaltato.wallet.modules.swap.wowmax

import android.util.Log
import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.marketkit.models.Token
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.swap.SwapMainModule.ExactType
import org.jaltato.wallet.modules.swap.SwapMainModule.ISwapTradeService
import org.jaltato.wallet.modules.swap.SwapMainModule.SwapData
import org.jaltato.wallet.modules.swap.SwapMainModule.SwapResultState
import org.jaltato.wallet.modules.swap.wowmax.network.models.QuoteObj
import org.jaltato.wallet.modules.swap.wowmax.settings.WowMaxSwapSettingsModule
import org.jaltato.wallet.modules.swap.wowmax.settings.WowMaxSwapSettingsModule.WowMaxSwapSettings

class WowMaxTradeService(
    private val evmKit: EthereumKit,
    private val wowMaxKit: WowMaxKit
) : ISwapTradeService {

    private var lastBlockDisposable: Disposable? = null
    private var quoteDisposable: Disposable? = null

    /**
     * Nulls each reference after disposing it, so a repeated stop or fetch finds nothing left to
     * dispose.
     */
    private fun clearDisposables() {
        lastBlockDisposable?.dispose()
        lastBlockDisposable = null

        quoteDisposable?.dispose()
        quoteDisposable = null
    }

    override fun stop() {
        clearDisposables()
    }

    private var currentState: SwapResultState = SwapResultState.NotReady()
        private set
    override fun getState(): SwapResultState = currentState

    /**
     * The only writer of state: it keeps the polled value and the flow in step.
     */
    private fun setState(value: SwapResultState) {
        currentState = value
        _stateFlow.value = value
    }

    override fun getRecipient(): Address? = swapSettings.recipient

    override fun getSlippage(): BigDecimal? = swapSettings.slippage

    /**
     * Read when a quote arrives, not when it is requested, so a settings change made while a
     * request is pending applies to its result.
     */
    private var swapSettings = WowMaxSwapSettings()
    override fun fetchSwapData(
        tokenFrom: Token?,
        tokenTo: Token?,
        amountFrom: BigDecimal?,
        amountTo: BigDecimal?,
        exactType: ExactType
    ) {

        // Cancels before validating, so a late response for earlier inputs cannot overwrite the
        // state for the current ones.
        quoteDisposable?.dispose()
        quoteDisposable = null

        // A missing token returns without touching state, so the previous state stays visible.
        if (tokenFrom == null) return
        if (tokenTo == null) return
        // compareTo ignores scale, so 0 and 0.00 both count as zero, whereas equals would treat
        // them as different.
        if (amountFrom == null || amountFrom.compareTo(BigDecimal.ZERO) == 0) {
            setState(SwapResultState.NotReady())
            return
        }

        setState(SwapResultState.Loading)
        // The first lambda handles the quote and the second handles any failure, which is shown as
        // NotReady holding that error.
        quoteDisposable = wowMaxKit.getQuoteAsync(tokenFrom, tokenTo, amountFrom).subscribeIO(
            { quote -> handle(quote, tokenFrom, tokenTo, amountFrom) }
        ) { error ->
            setState(SwapResultState.NotReady(listOf(error)))
        }
    }

    private fun handle(quote: QuoteObj, coinFrom: Token, coinTo: Token, amountFrom: BigDecimal) {
        // amountOut is shifted left by the output token's decimals, so "1500000" with 6 decimals
        // gives 1.5. A missing amountOut gives zero, and missing decimals leaves the value
        // unshifted.
        val amountTo = quote.amountOut?.let {
            BigDecimal(it).movePointLeft(quote.to?.decimals ?: 0).stripTrailingZeros() ?: BigDecimal.ZERO
        } ?: BigDecimal.ZERO

        // A missing gas figure becomes 0.
        val gas = (quote.gasUnitsConsumed ?: 0).toLong()
        val parameters = WowMaxSwapParameters(coinFrom, coinTo, amountFrom, amountTo, gas, swapSettings.slippage, swapSettings.recipient)
        Log.e("SwapMainViewModel", "WOWMAX SwapMainModule.SwapResultState.Ready")
        val data = SwapData.WowMaxData(parameters)
        setState(SwapResultState.Ready(data))
    }

    override fun updateSwapSettings(recipient: Address?, slippage: BigDecimal?, ttl: Long?) {
        // A null slippage falls back to the module default, and a null recipient stays null.
        this@WowMaxTradeService.swapSettings = WowMaxSwapSettings(
            slippage = slippage ?: WowMaxSwapSettingsModule.defaultSlippage,
            recipient = recipient
        )
    }

    private val _stateFlow by lazy { MutableStateFlow(state) }
    override val stateFlow: StateFlow<SwapResultState>
        get() = _stateFlow

}
