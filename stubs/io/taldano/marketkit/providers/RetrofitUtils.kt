// Stand-in for the io.taldano market kit: the Retrofit builder its providers use.
package io.taldano.marketkit.providers

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtils {

    /**
     * A Retrofit on [baseUrl] (ending in "/") with Gson and RxJava 2 call adapters; every request
     * carries [headers], except those whose value is empty.
     */
    fun build(baseUrl: String, headers: Map<String, String> = mapOf()): Retrofit {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                headers.filterValues { it.isNotEmpty() }.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
    }
}
