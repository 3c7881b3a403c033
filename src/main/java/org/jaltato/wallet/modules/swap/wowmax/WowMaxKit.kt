/*
 * Wraps a WowMax network manager for one EVM kit. Construction fetches the chain list and stores
 * this chain's router address. Quote and swap calls send coin codes and a string amount to the
 * manager, and any failure reaches the returned Single as the app's converted error.
 */
package org.jaltato.wallet.modules.swap.wowmax

import io.taldano.ethereumkit.core.EthereumKit
import io.taldano.ethereumkit.core.hexStringToByteArray
import io.taldano.ethereumkit.models.Address
import io.taldano.marketkit.models.Token
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.jaltato.wallet.core.convertedError
import org.jaltato.wallet.modules.swap.wowmax.network.WowMaxManager
import org.jaltato.wallet.modules.swap.wowmax.network.models.QuoteObj
import org.jaltato.wallet.modules.swap.wowmax.network.models.SwapObj
import java.math.BigDecimal

class WowMaxKit(
    private val evmKit: EthereumKit,
    private val service: WowMaxManager,
) {

    companion object {
        /**
         * The manager is built from the kit's own chain, so its requests and the router lookup use
         * the same chain.
         */
        fun getInstance(evmKit: EthereumKit): WowMaxKit {
            val wowMaxManager = WowMaxManager.Impl(evmKit.chain)
            return WowMaxKit(evmKit, wowMaxManager)
        }
    }

    private val evmCoinAddress = Address("0xeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee".hexStringToByteArray())
    var smartContractAddress: Address

    init {
        // runBlocking waits for the chain-list request, so creating the kit blocks the calling
        // thread until routerAddress returns.
        smartContractAddress = runBlocking(Dispatchers.IO){
            routerAddress()
        }
    }

    // Router of the current chain; falls back to the native-coin placeholder address
    private fun routerAddress(): Address {
        // The fallback applies when the fetched list has no entry for this chain id, or when the
        // list or its router is null.
        return Address(service.chains()?.firstOrNull {
            it.id == evmKit.chain.id
        }?.wowmaxRouter ?: evmCoinAddress.hex)
    }

    fun getQuoteAsync(
        fromCoin: Token,
        toCoin: Token,
        fromAmount: BigDecimal,
    ): Single<QuoteObj> {
        // The fixed literal here matches the gas-price default in getSwapAsync, so quotes ignore
        // any caller-chosen gas price.
        return service.quote(
            fromCoin.coin.code,
            toCoin.coin.code,
            fromAmount.toString(),
            3_000_000_000L
        ).onErrorResumeNext { Single.error(it.convertedError) }
    }

    fun getSwapAsync(
        fromToken: Token,
        toToken: Token,
        fromAmount: BigDecimal,
        slippagePercentage: Float,
        recipient: String? = null,
        gasPrice: Long? = null
    ): Single<SwapObj> {
        // A null gasPrice falls back to the same constant that quotes use. The slippage Float is
        // widened to Double, so 1.5f is sent as 1.5.
        return service.swap(
            fromToken.coin.code,
            toToken.coin.code,
            fromAmount.toString(),
            gasPrice ?: 3_000_000_000L,
            slippagePercentage.toDouble()
        ).onErrorResumeNext { Single.error(it.convertedError) }
    }

}
