package org.jaltato.wallet.modules.swap.wowmax.network

import io.reactivex.Single
import io.taldano.ethereumkit.models.Chain
import org.jaltato.wallet.modules.swap.wowmax.network.models.ChainsObj
import org.jaltato.wallet.modules.swap.wowmax.network.models.QuoteObj
import org.jaltato.wallet.modules.swap.wowmax.network.models.SwapObj
import retrofit2.Call
import retrofit2.HttpException

/** The WowMax API (WowMaxApi) for one chain, as Singles; chains() blocks. */
interface WowMaxManager {

    /** The chains WowMax trades on with their routers (a blocking call); null when they can't be read. */
    fun chains(): List<ChainsObj>?

    /** [amount] is in token units; tokens are named by symbol. */
    fun quote(from: String, to: String, amount: String, gasPrice: Long): Single<QuoteObj>

    fun swap(from: String, to: String, amount: String, gasPrice: Long, slippage: Double = DEFAULT_SLIPPAGE): Single<SwapObj>

    class Impl(val chain: Chain, private val api: WowMaxApi = WowMaxApi.create()) : WowMaxManager {

        override fun chains(): List<ChainsObj>? = try {
            api.chains()?.execute()?.body()?.filterNotNull()
        } catch (e: Exception) {
            null
        }

        override fun quote(from: String, to: String, amount: String, gasPrice: Long): Single<QuoteObj> =
            single { api.quote(chain.id, from, to, amount, gasPrice) }

        override fun swap(from: String, to: String, amount: String, gasPrice: Long, slippage: Double): Single<SwapObj> =
            single { api.swap(chain.id, from, to, amount, gasPrice, slippage) ?: throw IllegalStateException("no swap call") }

        private fun <T : Any> single(call: () -> Call<out T?>): Single<T> = Single.fromCallable {
            val response = call().execute()
            if (!response.isSuccessful) throw HttpException(response)
            response.body() ?: throw IllegalStateException("WowMax sent an empty answer")
        }
    }

    companion object {
        /** Percent. */
        const val DEFAULT_SLIPPAGE = 1.0
    }
}
