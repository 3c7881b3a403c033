/*
 * Retrofit declaration of the payment-method endpoints: lookups of countries, currencies and
 * methods, plus save, update and delete posts that carry a caller-supplied signature header. Every
 * method returns an unexecuted Call, so the caller decides whether to run it synchronously or
 * asynchronously. The companion builds implementations on two shared OkHttp clients that differ
 * only in request logging. Both attach App.versionInterceptor and take the base URL from a string
 * resource through Translator.
 */
package org.jaltato.wallet.jaltato.payment.network

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.models.IdInt
import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.models.PaymentMethod
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.models.SavePayment
import org.jaltato.wallet.jaltato.payment.models.UpdatePayment
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface DexPaymentApi {
    @GET("api/payment/methods/countries")
    @Headers(
        "Content-Type: application/json",
        "platform: ANDROID"
    )
    fun paymentCountries(@Header("X-API-KEY") apiKey: String): Call<List<FlagObj>>

    @GET("api/payment/methods/currencies")
    @Headers(
        "Content-Type: application/json",
        "platform: ANDROID"
    )
    fun paymentCurrencies(@Header("X-API-KEY") apiKey: String): Call<List<FlagObj>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * inside BASE_URL is not kept here or on paymentMethodsByCurrency.
     */
    @GET("/api/payment/methods/currencies/by/country/{countryId}")
    @Headers(
        "Content-Type: application/json",
        "platform: ANDROID"
    )
    /**
     * countryId is written into the {countryId} segment as its decimal text, so 42 requests
     * .../by/country/42.
     */
    fun paymentCurrenciesByCountry(
        @Header("X-API-KEY") apiKey: String,
        @Path("countryId") countryId: Int
    ): Call<List<FlagObj>>

    @GET("api/payment/methods")
    @Headers(
        "Content-Type: application/json",
        "platform: ANDROID"
    )
    fun paymentMethods(@Header("X-API-KEY") apiKey: String): Call<List<PaymentMethod>>

    @GET("api/payment/methods/by/user")
    @Headers(
        "Content-Type: application/json",
        "platform: ANDROID"
    )
    fun paymentByUser(@Header("X-API-KEY") apiKey: String): Call<List<PaymentMethodObj>>

    @GET("/api/payment/methods/by/currency/{currency}")
    @Headers(
        "Content-Type: application/json",
        "platform: ANDROID"
    )
    fun paymentMethodsByCurrency(
        @Header("X-API-KEY") apiKey: String,
        @Path("currency") currency: String
    ): Call<List<PaymentMethod>>

    @Headers(
        "Content-Type: application/json",
        "platform: ANDROID"
    )
    /**
     * The SavePayment body is serialized by Gson, because the scalars converter tried first does
     * not handle it. The Int reply is read by the scalars converter from the plain response text.
     */
    @POST("api/payment/methods")
    fun savePayment(
        @Header("X-API-KEY") apiKey: String,
        @Header("signature") sig: String,
        @Body model: SavePayment
    ): Call<Int>

    @Headers(
        "Content-Type: application/json",
        "platform: ANDROID"
    )
    @POST("api/payment/methods/update")
    fun updatePayment(
        @Header("X-API-KEY") apiKey: String,
        @Header("signature") sig: String,
        @Body model: UpdatePayment
    ): Call<Int>

    @Headers(
        "Content-Type: application/json",
        "platform: ANDROID"
    )
    /**
     * The reply is returned as raw response text through the scalars converter rather than being
     * parsed as JSON.
     */
    @POST("api/payment/methods/delete")
    fun deletePayment(
        @Header("X-API-KEY") apiKey: String,
        @Header("signature") sig: String,
        @Body body: IdInt
    ): Call<String>

    companion object {

        // BASIC logs only the request line and the response status, size and timing, without
        // headers or bodies.
        private val logger =
            HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
        // Both clients are built once, when the companion initializes, and are shared by every
        // instance that signed() and public() create.
        private val okHttpClientSigned =
            OkHttpClient.Builder()
                .addInterceptor(App.versionInterceptor)
                .build()
        private val okHttpClientPublic =
            OkHttpClient.Builder()
                .addInterceptor(logger)
                .addInterceptor(App.versionInterceptor)
                .build()

        // Each call creates a new Gson and Retrofit instance. Converter order matters: scalars is
        // tried before Gson, so String and boxed-primitive types are read as plain text.
        fun signed(): DexPaymentApi {
            val gson = GsonBuilder().create()
            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Translator.getString(R.string.BASE_URL))
                .client(okHttpClientSigned)
                .build()
                .create(DexPaymentApi::class.java)
        }

        // Identical to signed() except that it uses the client that adds the BASIC logging
        // interceptor.
        fun public(): DexPaymentApi {
            val gson = GsonBuilder().create()
            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Translator.getString(R.string.BASE_URL))
                .client(okHttpClientPublic)
                .build()
                .create(DexPaymentApi::class.java)
        }
    }
}
