/*
 * Wraps the Unizen REST calls in UniZenApi for quotes, swaps and approvals. chains() runs its
 * request at once on the calling thread and turns any failure into null. Every other method
 * returns a cold Single that runs its Retrofit call synchronously when subscribed, and fails on a
 * non-2xx status or an empty body. Impl keeps chain, but each call takes its own chainId, so the
 * network is chosen per request.
 */
package org.jaltato.wallet.modules.swap.unizen.network

import com.google.gson.JsonObject
import io.reactivex.Single
import io.taldano.ethereumkit.models.Chain
import org.jaltato.wallet.modules.swap.unizen.network.models.ApprovalAllowanceObj
import org.jaltato.wallet.modules.swap.unizen.network.models.ApprovalTransactionObj
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.CrossSwapObj
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.InputSwapCross
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.QuoteCrossUniZenObj
import org.jaltato.wallet.modules.swap.unizen.network.models.single.InputSwapSingle
import org.jaltato.wallet.modules.swap.unizen.network.models.single.QuoteUniZenObj
import org.jaltato.wallet.modules.swap.unizen.network.models.single.SingleSwapObj
import retrofit2.Call
import retrofit2.HttpException

/** The Unizen API (UniZenApi) as Singles; chains() blocks. */
interface UniZenManager {

    /** The chains Unizen trades on (a blocking call); null when they can't be read. */
    fun chains(): JsonObject?

    fun quoteSingle(
        chainId: Int,
        fromTokenAddress: String,
        toTokenAddress: String,
        amount: String,
        slippage: Double,
        priceImpactProtectionPercentage: Double,
        slippageProtectionPercentage: Double,
    ): Single<List<QuoteUniZenObj>>

    /**
     * A cross-chain quote from chainId to destinationChainId; sender and receiver may be null.
     */
    fun quoteCross(
        chainId: Int,
        fromTokenAddress: String,
        toTokenAddress: String,
        amount: String,
        destinationChainId: Int,
        sender: String?,
        receiver: String?,
        slippage: Double,
        priceImpactProtectionPercentage: Double,
        slippageProtectionPercentage: Double,
    ): Single<List<QuoteCrossUniZenObj>>

    /**
     * The request body is built by the caller and sent as it is.
     */
    fun swapSingle(chainId: Int, input: InputSwapSingle): Single<SingleSwapObj>

    fun swapCross(chainId: Int, input: InputSwapCross): Single<CrossSwapObj>

    /**
     * The amount and contractVersion strings are passed to the API unchanged.
     */
    fun approvalAllowance(chainId: Int, tokenAddress: String, walletAddress: String, contractVersion: String): Single<ApprovalAllowanceObj>

    fun approvalTransaction(chainId: Int, tokenAddress: String, amount: String, contractVersion: String): Single<ApprovalTransactionObj>

    /** [chain] is the chain of the kit that owns this manager. */
    class Impl(val chain: Chain, private val api: UniZenApi = UniZenApi.create()) : UniZenManager {

        // Any Exception, whether from the network or from parsing, gives null.
        override fun chains(): JsonObject? = try {
            // A non-2xx answer also yields null here, because Retrofit's body() is null for
            // unsuccessful responses.
            api.chains().execute().body()
        } catch (e: Exception) {
            null
        }

        // The amount string is passed through as given; this layer does no unit conversion.
        override fun quoteSingle(
            chainId: Int,
            fromTokenAddress: String,
            toTokenAddress: String,
            amount: String,
            slippage: Double,
            priceImpactProtectionPercentage: Double,
            slippageProtectionPercentage: Double,
        ) = single {
            api.quoteSingle(chainId, fromTokenAddress, toTokenAddress, amount, slippage, priceImpactProtectionPercentage, slippageProtectionPercentage)
        }

        override fun quoteCross(
            chainId: Int,
            fromTokenAddress: String,
            toTokenAddress: String,
            amount: String,
            destinationChainId: Int,
            sender: String?,
            receiver: String?,
            slippage: Double,
            priceImpactProtectionPercentage: Double,
            slippageProtectionPercentage: Double,
        ) = single {
            api.quoteCross(
                chainId, fromTokenAddress, toTokenAddress, amount, destinationChainId, sender, receiver,
                slippage, priceImpactProtectionPercentage, slippageProtectionPercentage
            )
        }

        override fun swapSingle(chainId: Int, input: InputSwapSingle) = single { api.swapSingle(chainId, input) }

        override fun swapCross(chainId: Int, input: InputSwapCross) = single { api.swapCross(chainId, input) }

        override fun approvalAllowance(chainId: Int, tokenAddress: String, walletAddress: String, contractVersion: String) =
            single { api.approvalAllowance(chainId, tokenAddress, walletAddress, contractVersion) }

        override fun approvalTransaction(chainId: Int, tokenAddress: String, amount: String, contractVersion: String) =
            single { api.approvalTransaction(chainId, tokenAddress, amount, contractVersion) }

        /** Runs the call when subscribed; an error answer or an empty body fails the Single. */
        private fun <T : Any> single(call: () -> Call<T>): Single<T> = Single.fromCallable {
            // execute() blocks the subscribing thread. On Android's main thread a network call
            // throws, so these Singles need a background scheduler.
            val response = call().execute()
            // HttpException keeps the response, so subscribers can still read the status code and
            // error body.
            if (!response.isSuccessful) throw HttpException(response)
            // A 2xx answer with no body fails with IllegalStateException instead of emitting null,
            // which a Single cannot carry.
            response.body() ?: throw IllegalStateException("Unizen sent an empty answer")
        }
    }
}
