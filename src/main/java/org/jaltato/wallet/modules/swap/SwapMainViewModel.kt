/*
 * Keeps the swap screen's state as Compose snapshot state and runs quoting and sending on
 * viewModelScope. Each onEnterAmount clears the outputs and cancels the running quote. For a
 * positive amount it starts a new quote on Dispatchers.IO and keeps the result only if the amount
 * is still the same when it arrives. quote picks a kit by providerId and converts its answer to
 * token units. swap gets calldata from WowMax or Unizen, prices gas with a legacy gas price,
 * estimates the limit, sends through the wallet's EVM kit wrapper and refreshes both tokens'
 * adapters. Both paths need the token's adapter to be an ISendEthereumAdapter.
 */
package org.jaltato.wallet.modules.swap

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import io.taldano.ethereumkit.core.hexStringToByteArray
import io.taldano.ethereumkit.models.Address
import io.taldano.ethereumkit.models.GasPrice
import io.taldano.ethereumkit.models.TransactionData
import io.taldano.marketkit.models.Token
import io.taldano.uniswapkit.UniswapKit
import io.taldano.uniswapkit.UniswapV3Kit
import io.taldano.uniswapkit.models.DexType
import io.taldano.uniswapkit.models.TradeOptions
import io.taldano.uniswapkit.models.TradeType
import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ISendEthereumAdapter
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.toHexString
import org.jaltato.wallet.modules.swap.oneinch.OneInchKitHelper
import org.jaltato.wallet.modules.swap.uniswap.UniswapV2TradeService
import org.jaltato.wallet.modules.swap.uniswapv3.UniswapV3TradeService
import org.jaltato.wallet.modules.swap.unizen.UnizenKit
import org.jaltato.wallet.modules.swap.unizen.network.UniZenUtil
import org.jaltato.wallet.modules.swap.unizen.network.models.single.InputSwapSingle
import org.jaltato.wallet.modules.swap.wowmax.WowMaxKit

/**
 * The swap of [tokenFrom] into [tokenTo] on the DEX [providerId] names: quotes the amount typed
 * and sends the swap from the wallet's EVM kit. Only WowMax and Unizen hand out the swap's
 * transaction; the other providers quote only.
 */
class SwapMainViewModel(
    val tokenFrom: Token,
    val tokenTo: Token,
    val providerId: String,
    amountFrom: String?,
) : ViewModel() {

    /**
     * as? yields null when the token has no adapter or a different kind. Then balance is 0, and
     * quote and swap fail at adapter!!; their callers catch that and show it as an error.
     */
    private val adapter = App.adapterManager.getAdapterForToken(tokenFrom) as? ISendEthereumAdapter

    /**
     * Only onEnterAmount changes amount, so every edit also resets the quote and the errors.
     */
    var amount by mutableStateOf(amountFrom ?: "")
        private set
    /**
     * null means there is no quote for the current amount yet.
     */
    var amountTo by mutableStateOf<BigDecimal?>(null)
        private set
    var quoteError by mutableStateOf<String?>(null)
        private set
    var swapping by mutableStateOf(false)
        private set
    var swapError by mutableStateOf<String?>(null)
        private set

    val balance: BigDecimal
        get() = adapter?.balanceData?.available ?: BigDecimal.ZERO

    /**
     * Only the most recent quote job is kept, so each new one can cancel its predecessor.
     */
    private var quoteJob: Job? = null

    /**
     * Property initialisers and init blocks run in declaration order, so quoteJob is already null
     * here. If this block moved above quoteJob, its "= null" initialiser would run later and wipe
     * the job just launched.
     */
    init {
        onEnterAmount(amount)
    }

    /**
     * For example, "1.5" gives 1.5, while "0", "-1", "" and "abc" all give null.
     */
    private fun validAmount(): BigDecimal? = amount.toBigDecimalOrNull()?.takeIf { it.signum() > 0 }

    /** The amount is refused above the balance; the swap also needs the chain's coin for gas. */
    val amountError: String?
        get() = validAmount()?.takeIf { it > balance }?.let {
            Translator.getString(R.string.input_amount_is_more_than_the_balance, tokenFrom.coin.code)
        }

    /**
     * Requires a quote, no amount error, no send in flight, and a provider that swap can build a
     * transaction for. Only WowMax and Unizen qualify.
     */
    val canSwap: Boolean
        get() = amountTo != null && amountError == null && !swapping &&
            (providerId == SwapMainModule.WowMaxSwapProvider.id || providerId == SwapMainModule.UnizenSwapProvider.id)

    fun onEnterAmount(text: String) {
        amount = text
        amountTo = null
        quoteError = null
        swapError = null
        // Cancellation is cooperative: a job may still finish after this, which is why results are
        // checked against the current amount below.
        quoteJob?.cancel()
        // An invalid amount leaves the outputs cleared and no job running.
        val value = validAmount() ?: return
        quoteJob = viewModelScope.launch {
            try {
                val out = withContext(Dispatchers.IO) { quote(value) }
                // BigDecimal equality counts scale. Typing "1" and then "1.0" makes 1 and 1.0
                // differ, so the older result is dropped.
                if (validAmount() == value) amountTo = out
            } catch (e: Throwable) {
                // Catches everything, including cancellation. The shown text falls back to the
                // exception's class name when it has no message.
                if (validAmount() == value) quoteError = e.message ?: e.javaClass.simpleName
            }
        }
    }

    /**
     * Runs on Dispatchers.IO through onEnterAmount. Every branch returns the output amount in
     * whole token units.
     */
    private suspend fun quote(value: BigDecimal): BigDecimal {
        val evmKit = adapter!!.evmKitWrapper.evmKit
        val rpcSource = EvmBlockchainHelper(tokenFrom.blockchainType).rpcSourceHttp
        return when (providerId) {
            // The V2-style providers share UniswapKit. The trade is priced ExactIn with default
            // TradeOptions, and a null amountOut throws at !!.
            SwapMainModule.UniswapProvider.id, SwapMainModule.PancakeSwapProvider.id, SwapMainModule.QuickSwapProvider.id -> {
                val service = UniswapV2TradeService(UniswapKit.getInstance(), evmKit, rpcSource)
                val swapData = service.swapDataSingle(tokenFrom, tokenTo).await()
                service.tradeData(swapData, value, TradeType.ExactIn, TradeOptions()).amountOut!!
            }
            SwapMainModule.UniswapV3Provider.id, SwapMainModule.PancakeSwapV3Provider.id -> {
                val dexType = if (providerId == SwapMainModule.UniswapV3Provider.id) DexType.Uniswap else DexType.PancakeSwap
                val service = UniswapV3TradeService(UniswapV3Kit.getInstance(dexType), evmKit, rpcSource)
                service.fetchSwapData(tokenFrom, tokenTo, value, null, SwapMainModule.ExactType.ExactFrom)
                // first suspends until the service leaves Loading. A Ready state whose payload
                // isn't UniswapData fails the cast.
                when (val state = service.stateFlow.first { it !is SwapMainModule.SwapResultState.Loading }) {
                    is SwapMainModule.SwapResultState.Ready -> (state.swapData as SwapMainModule.SwapData.UniswapData).data.amountOut!!
                    is SwapMainModule.SwapResultState.NotReady -> throw state.errors.firstOrNull() ?: IllegalStateException()
                    else -> throw IllegalStateException()
                }
            }
            // toTokenAmount is in the token's smallest units, so moving the point left by its
            // decimals converts it. For example, "1500000" with 6 decimals gives 1.5.
            SwapMainModule.OneInchProvider.id ->
                BigDecimal(OneInchKitHelper(evmKit).getQuoteAsync(tokenFrom, tokenTo, value).await().toTokenAmount)
                    .movePointLeft(tokenTo.decimals)
            SwapMainModule.WowMaxSwapProvider.id -> {
                val quote = WowMaxKit.getInstance(evmKit).getQuoteAsync(tokenFrom, tokenTo, value).await()
                // The decimals reported with the quote take precedence; tokenTo.decimals is used
                // only when the quote has no to token.
                BigDecimal(quote.amountOut!!).movePointLeft(quote.to?.decimals ?: tokenTo.decimals)
            }
            SwapMainModule.UnizenSwapProvider.id -> {
                // Only the first quote in the list is used; an empty list makes first() throw
                // NoSuchElementException.
                val quote = UnizenKit.getInstance(evmKit).getQuoteAsync(tokenFrom, tokenTo, value).await().first()
                BigDecimal(quote.toTokenAmount!!).movePointLeft(quote.tokenTo?.decimals ?: tokenTo.decimals)
            }
            else -> throw IllegalArgumentException(providerId)
        }
    }

    /** Sends the swap; [onSwapped] gets the transaction hash. */
    fun onSwap(onSwapped: (String) -> Unit) {
        // Quietly does nothing for an invalid amount. The other conditions of canSwap are left to
        // the button that calls this.
        val value = validAmount() ?: return
        // Setting swapping makes canSwap false, which disables the button until the send finishes.
        swapping = true
        swapError = null
        viewModelScope.launch {
            try {
                val hash = withContext(Dispatchers.IO) { swap(value) }
                // withContext returns to viewModelScope's main dispatcher, so the callback runs on
                // the main thread.
                onSwapped(hash)
            } catch (e: Throwable) {
                swapError = e.message ?: e.javaClass.simpleName
            }
            // Reached after both success and caught failure, which re-enables the button.
            swapping = false
        }
    }

    private suspend fun swap(value: BigDecimal): String {
        val evmKit = adapter!!.evmKitWrapper.evmKit
        val transactionData = when (providerId) {
            SwapMainModule.WowMaxSwapProvider.id -> {
                // WowMax returns the contract, the native value (absent means 0) and hex calldata,
                // which become the transaction. 1f is passed through as the kit's fourth argument.
                val swap = WowMaxKit.getInstance(evmKit).getSwapAsync(tokenFrom, tokenTo, value, 1f).await()
                TransactionData(Address(swap.contract!!), BigInteger(swap.value ?: "0"), swap.data!!.hexStringToByteArray())
            }
            SwapMainModule.UnizenSwapProvider.id -> {
                val kit = UnizenKit.getInstance(evmKit)
                // A fresh quote is fetched at send time, so the transaction follows this quote
                // rather than the one on screen.
                val quote = kit.getQuoteAsync(tokenFrom, tokenTo, value).await().first()
                val input = InputSwapSingle()
                input.transactionData = quote.transactionData
                input.nativeValue = quote.nativeValue
                input.tradeType = quote.tradeType
                // The wallet's own receive address is both the paying account and the receiver.
                input.account = evmKit.receiveAddress.hex
                input.receiver = evmKit.receiveAddress.hex
                val swap = kit.getSwapSingleAsync(kit.getChain(tokenFrom.blockchainType).id, input).await()
                // The contract to call is looked up from the version the swap response names and
                // the token's network.
                val contract = UniZenUtil.getContractAddress(swap.contractVersion!!, UniZenUtil.getNetwork(tokenFrom.blockchainType))
                TransactionData(Address(contract), BigInteger(swap.nativeValue ?: "0"), swap.data!!.hexStringToByteArray())
            }
            else -> throw IllegalStateException(Translator.getString(R.string.Swap_NotAvailable, providerId))
        }
        // The node's current gas price is used as a legacy (non-EIP-1559) price, and the limit
        // below is estimated with it.
        val gasPrice = GasPrice.Legacy(evmKit.getGasPrice().await())
        val gasLimit = evmKit.estimateGas(transactionData, gasPrice).await()
        // adapter is smart-cast to non-null here, since adapter!! above already passed.
        val sent = adapter.evmKitWrapper.sendSingle(transactionData, gasPrice, gasLimit, null).await()
        // Both adapters are refreshed so the balances reflect the swap; a missing adapter is
        // skipped.
        App.adapterManager.getAdapterForToken(tokenFrom)?.refresh()
        App.adapterManager.getAdapterForToken(tokenTo)?.refresh()
        return sent.transaction.hash.toHexString()
    }

    /**
     * Carries the fragment's arguments into the view model; the unchecked cast assumes
     * SwapMainViewModel is the requested class.
     */
    class Factory(
        private val tokenFrom: Token,
        private val tokenTo: Token,
        private val providerId: String,
        private val amountFrom: String?,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            SwapMainViewModel(tokenFrom, tokenTo, providerId, amountFrom) as T
    }
}
