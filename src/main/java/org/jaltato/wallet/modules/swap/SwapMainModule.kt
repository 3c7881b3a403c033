/*
 * Collects the swap module's shared types: the trade service contract and its result states, the
 * per-provider quote payloads, the provider singletons and the bundle keys of the swap screen. A
 * trade service is asked through fetchSwapData and reports through stateFlow, moving from Loading
 * to Ready or NotReady. SwapMainViewModel waits for the first state that isn't Loading. Each
 * provider's id string is what SwapMainViewModel compares providerId against. prepareParams writes
 * the arguments under the *_KEY constants, and SwapMainFragment reads them back under the same
 * keys.
 */
package org.jaltato.wallet.modules.swap

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import io.taldano.marketkit.models.Blockchain
import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.Token
import io.taldano.oneinchkit.Quote
import java.math.BigDecimal
import kotlinx.coroutines.flow.StateFlow
import kotlinx.parcelize.Parcelize
import org.jaltato.wallet.entities.Address
import org.jaltato.wallet.modules.swap.unizen.UnizenSwapParameters
import org.jaltato.wallet.modules.swap.wowmax.WowMaxSwapParameters

object SwapMainModule {

    /**
     * A swap provider's quote for a pair: fetchSwapData asks for one, state and [stateFlow] give
     * the result. The getters come from [ISwapTradeServiceGetters].
     */
    interface ISwapTradeService : ISwapTradeServiceGetters {
        /**
         * Being a StateFlow, it always holds a current value, so a new collector gets the latest
         * state at once.
         */
        val stateFlow: StateFlow<SwapResultState>

        /**
         * exactType says which of amountFrom and amountTo is fixed. SwapMainViewModel passes
         * amountTo as null with ExactFrom.
         */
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

    /**
     * In NotReady, errors defaults to empty. SwapMainViewModel rethrows the first error, or an
     * IllegalStateException when the list is empty.
     */
    sealed class SwapResultState {
        object Loading : SwapResultState()
        class Ready(val swapData: SwapData) : SwapResultState()
        class NotReady(val errors: List<Throwable> = listOf()) : SwapResultState()
    }

    /** A provider's quote, in the provider's own terms. */
    sealed class SwapData {
        class UnizenData(val data: UnizenSwapParameters) : SwapData()
        class WowMaxData(val data: WowMaxSwapParameters) : SwapData()
        class UniswapData(val data: UniversalSwapTradeData) : SwapData()
        class OneInchData(val data: Quote) : SwapData()
    }

    /** A swap provider: its id (as ProviderObj.providerId names it) and the chains it trades on. */
    interface ISwapProvider : Parcelable {
        val id: String
        fun supportedList(): List<BlockchainType>
        /**
         * A linear membership test; each call to supportedList() in these providers builds a fresh
         * list.
         */
        fun supports(blockchainType: BlockchainType): Boolean = blockchainType in supportedList()
    }

    @Parcelize
    object UniswapProvider : ISwapProvider {
        /**
         * Renaming an id changes which branch of SwapMainViewModel.quote and swap it reaches, and
         * breaks any stored or passed providerId that uses the old string.
         */
        override val id get() = "uniswap"
        override fun supportedList() = listOf(BlockchainType.Ethereum)
    }

    @Parcelize
    object UniswapV3Provider : ISwapProvider {
        override val id get() = "uniswap_v3"
        override fun supportedList() = listOf(
            BlockchainType.Ethereum, BlockchainType.ArbitrumOne, BlockchainType.Optimism,
            BlockchainType.Polygon, BlockchainType.BinanceSmartChain,
        )
    }

    @Parcelize
    object PancakeSwapProvider : ISwapProvider {
        override val id get() = "pancake"
        override fun supportedList() = listOf(BlockchainType.BinanceSmartChain)
    }

    @Parcelize
    object PancakeSwapV3Provider : ISwapProvider {
        override val id get() = "pancake_v3"
        /**
         * SwapMainViewModel sends this id down the V3 path with DexType.PancakeSwap.
         */
        override fun supportedList() = listOf(BlockchainType.BinanceSmartChain, BlockchainType.Ethereum)
    }

    @Parcelize
    object OneInchProvider : ISwapProvider {
        override val id get() = "oneinch"
        override fun supportedList() = listOf(
            BlockchainType.Ethereum, BlockchainType.BinanceSmartChain, BlockchainType.Polygon,
            BlockchainType.Avalanche, BlockchainType.Optimism, BlockchainType.ArbitrumOne,
            BlockchainType.Gnosis, BlockchainType.Fantom,
        )
    }

    @Parcelize
    object QuickSwapProvider : ISwapProvider {
        override val id get() = "quickswap"
        override fun supportedList() = listOf(BlockchainType.Polygon)
    }

    @Parcelize
    object WowMaxSwapProvider : ISwapProvider {
        override val id get() = "wowmax"
        override fun supportedList() = listOf(
            BlockchainType.Ethereum, BlockchainType.BinanceSmartChain, BlockchainType.Polygon,
            BlockchainType.Avalanche, BlockchainType.Optimism, BlockchainType.ArbitrumOne,
        )
    }

    /** The chains UnizenKit.getChain maps. */
    @Parcelize
    object UnizenSwapProvider : ISwapProvider {
        override val id get() = "unizen"
        override fun supportedList() = listOf(
            BlockchainType.Ethereum, BlockchainType.BinanceSmartChain, BlockchainType.Polygon,
            BlockchainType.Avalanche, BlockchainType.Optimism, BlockchainType.ArbitrumOne,
            BlockchainType.Gnosis, BlockchainType.Fantom,
        )
    }

    /** The app's own atomic-swap contracts, on the EVM chains and Tron. */
    @Parcelize
    object AtomicSwapProvider : ISwapProvider {
        override val id get() = "atomicswap"
        override fun supportedList() = listOf(
            BlockchainType.Ethereum, BlockchainType.BinanceSmartChain, BlockchainType.Polygon,
            BlockchainType.Avalanche, BlockchainType.Optimism, BlockchainType.ArbitrumOne,
            BlockchainType.Gnosis, BlockchainType.Fantom, BlockchainType.Tron,
        )
    }

    /** A provider on one blockchain; [crossChain] is true when the swap leaves that chain. */
    @Parcelize
    data class Dex(
        val crossChain: Boolean,
        val blockchain: Blockchain,
        val provider: ISwapProvider,
    ) : Parcelable {
        /**
         * Derived from blockchain rather than stored, so the two can never disagree.
         */
        val blockchainType: BlockchainType
            get() = blockchain.type
    }

    /** What an approval needs: [spenderAddress] may spend [amountIn] of [tokenIn]; [allowance] is what it may now. */
    @Parcelize
    data class ApproveData(
        val dex: Dex,
        val tokenIn: Token,
        val spenderAddress: String,
        val amountIn: BigDecimal,
        val allowance: BigDecimal,
    ) : Parcelable

    /**
     * SwapMainFragment reads these keys back; renaming one here without the reader leaves that
     * argument missing.
     */
    const val CROSS_CHAIN_KEY = "crossChain"
    const val TOKEN_FROM_KEY = "tokenFrom"
    const val TOKEN_TO_KEY = "tokenTo"
    const val AMOUNT_FROM_KEY = "amountFrom"
    const val PROVIDER_ID_KEY = "providerId"
    /**
     * This key and CROSS_CHAIN_KEY are written by prepareParams but not read by SwapMainFragment.
     */
    const val BLOCKCHAIN_TYPE_KEY = "blockchainType"

    /** The arguments of the swap screen: the pair, the amount typed (may be null) and the provider id. */
    fun prepareParams(
        crossChain: Boolean,
        tokenFrom: Token,
        tokenTo: Token,
        amountFrom: String?,
        providerId: String,
        blockchainType: BlockchainType,
    ): Bundle = bundleOf(
        CROSS_CHAIN_KEY to crossChain,
        TOKEN_FROM_KEY to tokenFrom,
        TOKEN_TO_KEY to tokenTo,
        AMOUNT_FROM_KEY to amountFrom,
        PROVIDER_ID_KEY to providerId,
        BLOCKCHAIN_TYPE_KEY to blockchainType,
    )
}
