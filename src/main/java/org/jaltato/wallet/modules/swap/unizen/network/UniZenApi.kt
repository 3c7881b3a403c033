/*
 * Declares the Retrofit interface for the swap service's HTTP endpoints and builds a ready client
 * for it in the companion. A caller gets an instance from create() and calls a method to get a
 * Call, which sends nothing until the caller executes or enqueues it. Every endpoint carries the
 * same static JSON and Authorization headers. Quote, swap and approval paths put an integer into
 * the {id} segment. Gson turns the responses into JsonObject, JsonElement or the model classes.
 */
package org.jaltato.wallet.modules.swap.unizen.network

import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.modules.swap.unizen.network.models.ApprovalAllowanceObj
import org.jaltato.wallet.modules.swap.unizen.network.models.ApprovalTransactionObj
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.CrossSwapObj
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.InputSwapCross
import org.jaltato.wallet.modules.swap.unizen.network.models.cross.QuoteCrossUniZenObj
import org.jaltato.wallet.modules.swap.unizen.network.models.single.InputSwapSingle
import org.jaltato.wallet.modules.swap.unizen.network.models.single.QuoteUniZenObj
import org.jaltato.wallet.modules.swap.unizen.network.models.single.SingleSwapObj
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UniZenApi {

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Authorization: Bearer YOUR_UNIZEN_API_KEY"
    )
    /**
     * Returns the raw JsonObject, so the caller reads the fields itself.
     */
    @GET("/trade/v1/info/chains")
    fun chains(): Call<JsonObject>

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Authorization: Bearer YOUR_UNIZEN_API_KEY"
    )
    /**
     * Retrofit URL-encodes the term into ?search=. JsonElement accepts either an array or an
     * object at the top level of the response.
     */
    @GET("/trade/v1/info/token/search")
    fun search(@Query("search") search: String): Call<JsonElement>

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Authorization: Bearer YOUR_UNIZEN_API_KEY"
    )
    /**
     * amount is sent exactly as the string given. Retrofit writes the three Double values with
     * Double.toString, so 0.5 goes out as "0.5" but 0.0001 as "1.0E-4". The JSON array response
     * becomes a list, and an empty array gives an empty list.
     */
    @GET("/trade/v1/{id}/quote/single")
    fun quoteSingle(
        @Path("id") id: Int,
        @Query("fromTokenAddress") fromTokenAddress: String,
        @Query("toTokenAddress") toTokenAddress: String,
        @Query("amount") amount: String,
        @Query("slippage") slippage: Double,
        @Query("priceImpactProtectionPercentage") priceImpactProtectionPercentage: Double,
        @Query("slippageProtectionPercentage") slippageProtectionPercentage: Double
    ): Call<List<QuoteUniZenObj>>

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Authorization: Bearer YOUR_UNIZEN_API_KEY"
    )
    /**
     * Retrofit drops a null sender or receiver from the URL entirely rather than sending an empty
     * value. The other parameters behave as in quoteSingle.
     */
    @GET("/trade/v1/{id}/quote/cross")
    fun quoteCross(
        @Path("id") id: Int,
        @Query("fromTokenAddress") fromTokenAddress: String,
        @Query("toTokenAddress") toTokenAddress: String,
        @Query("amount") amount: String,
        @Query("destinationChainId") destinationChainId: Int,
        @Query("sender") sender: String?,
        @Query("receiver") receiver: String?,
        @Query("slippage") slippage: Double,
        @Query("priceImpactProtectionPercentage") priceImpactProtectionPercentage: Double,
        @Query("slippageProtectionPercentage") slippageProtectionPercentage: Double
    ): Call<List<QuoteCrossUniZenObj>>

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Authorization: Bearer YOUR_UNIZEN_API_KEY"
    )
    /**
     * The scalars converter only handles strings and primitive types, so the Gson converter turns
     * the InputSwapSingle body into JSON.
     */
    @POST("/trade/v1/{id}/swap/single")
    fun swapSingle(
        @Path("id") id: Int,
        @Body input: InputSwapSingle
    ): Call<SingleSwapObj>

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Authorization: Bearer YOUR_UNIZEN_API_KEY"
    )
    @POST("/trade/v1/{id}/swap/cross")
    fun swapCross(
        @Path("id") id: Int,
        @Body input: InputSwapCross
    ): Call<CrossSwapObj>

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Authorization: Bearer YOUR_UNIZEN_API_KEY"
    )
    /**
     * contractVersion is passed through as a free string, and the response is parsed into
     * ApprovalAllowanceObj.
     */
    @GET("/trade/v1/{id}/approval/allowance")
    fun approvalAllowance(
        @Path("id") id: Int,
        @Query("tokenAddress") tokenAddress: String,
        @Query("walletAddress") walletAddress: String,
        @Query("contractVersion") contractVersion: String
    ): Call<ApprovalAllowanceObj>

    @GET("/trade/v1/{id}/approval/transaction")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Authorization: Bearer YOUR_UNIZEN_API_KEY"
    )
    fun approvalTransaction(
        @Path("id") id: Int,
        @Query("tokenAddress") tokenAddress: String,
        @Query("amount") amount: String,
        @Query("contractVersion") contractVersion: String
    ): Call<ApprovalTransactionObj>

    companion object {

        // Read from a string resource once, when the companion is first initialised. Because it is
        // a var, assigning it before create() changes the host for clients built later, while
        // existing instances keep theirs. Each endpoint path starts with "/", so Retrofit resolves
        // it from the host root: a base ending in /api/ still yields /trade/v1/info/chains at the
        // root.
        var BASE_URL: String = Translator.getString(R.string.BASE_URL)

        // Builds a new OkHttpClient and Retrofit on every call, and nothing is cached between
        // calls. Two calls therefore give two independent clients, each with its own connection
        // pool.
        fun create(): UniZenApi {
            val client: OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val original = chain.request()
                        // Logs every outgoing URL at error level under the tag UniZenKit before
                        // the request continues.
                        Log.e("UniZenKit", "original.url:" + original.url)

                        // newBuilder keeps the URL and headers, and the method and body are copied
                        // over, so the request that goes out matches the original.
                        val request = original.newBuilder()
                            .method(original.method, original.body)
                            .build()

                        return chain.proceed(request)
                    }
                })
                .build()

            // Retrofit picks the first factory that can handle a type. String and primitive types
            // therefore go to the scalars converter, and JsonObject, lists and model classes fall
            // through to Gson.
            val retrofit = Retrofit.Builder()
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build()

            // Returns a proxy whose method calls build Call objects lazily from the annotations
            // above.
            return retrofit.create(UniZenApi::class.java)
        }
    }
}
