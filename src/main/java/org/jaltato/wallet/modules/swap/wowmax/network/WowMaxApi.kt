/*
 * Describes the WowMax HTTP endpoints for Retrofit and builds a client for them. Each method is a
 * GET under chains, with the chain id as a path segment and swap inputs as query parameters.
 * Responses are parsed into the model classes. create wires an OkHttp client with a logging
 * interceptor into Retrofit at BASE_URL.
 */
package org.jaltato.wallet.modules.swap.wowmax.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.modules.swap.wowmax.network.models.ChainsObj
import org.jaltato.wallet.modules.swap.wowmax.network.models.QuoteObj
import org.jaltato.wallet.modules.swap.wowmax.network.models.SwapObj
import org.jaltato.wallet.modules.swap.wowmax.network.models.TokensObj
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WowMaxApi {

    /**
     * Each method returns an unexecuted Call, and the caller must execute or enqueue it.
     */
    @GET("chains")
    fun chains(): Call<List<ChainsObj?>?>?

    @GET("chains/{id}/tokens")
    fun tokens(
        @Path("id") id: Int
    ): Call<TokensObj?>?

    @GET("chains/{id}/swap")
    fun swap(
        @Path("id") id: Int,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("amount") amount: String,
        @Query("gasPrice") gasPrice: Long,
        @Query("slippage") slippage: Double
    ): Call<SwapObj?>?

    @GET("chains/{id}/quote")
    fun quote(
        @Path("id") id: Int,
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("amount") amount: String,
        @Query("gasPrice") gasPrice: Long
    ): Call<QuoteObj>

    companion object {
        // Computed from a string resource when the companion is first initialised. It ends in a
        // slash, so Retrofit resolves the relative endpoint paths beneath it. Because it is a var,
        // a change affects only clients created afterwards.
        var BASE_URL = Translator.getString(R.string.BASE_URL) + "wowmax/"
        fun create(): WowMaxApi {
            // Logs the URL, then forwards a copy with the same method and body, so the request
            // itself is unchanged.
            val interceptor: Interceptor = Interceptor { chain ->
                // get the request
                val original = chain.request()

                Log.e("WOWMAX", "original.url:" + original.url)

                // build a new request
                val request = original.newBuilder()
                    .method(original.method, original.body)
                    .build()
                chain.proceed(request)
            }
            val httpClientBuilder = OkHttpClient.Builder()
                .addInterceptor(interceptor)
            // Retrofit tries converters in registration order: scalars handles String and
            // primitive bodies, and Gson handles the model classes.
            return Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(WowMaxApi::class.java)
        }
    }
}
