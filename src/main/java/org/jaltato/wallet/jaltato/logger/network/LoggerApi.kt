/*
 * Retrofit definition of the log upload endpoint: a JSON POST of a list of LogData to public/log
 * whose response is read as a String. create builds a new OkHttpClient and Retrofit instance on
 * each call, reading the base URL from string resources at that moment.
 */
package org.jaltato.wallet.jaltato.logger.network

import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import com.google.gson.GsonBuilder
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.jaltato.wallet.jaltato.logger.model.LogData
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface LoggerApi {

    @Headers("Content-Type: application/json")
    @POST("public/log")
    fun logs(@Body logData: List<LogData>): Single<String>

    companion object {

        // A getter, so the resource is read again on every create call; Retrofit rejects a base
        // URL that does not end with a slash.
        private val BASE_URL get() = Translator.getString(R.string.LOGGER_URL)

        fun create(): LoggerApi {
            val httpClient = OkHttpClient.Builder()
                .build()
            return Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(LoggerApi::class.java)
        }

    }

}
