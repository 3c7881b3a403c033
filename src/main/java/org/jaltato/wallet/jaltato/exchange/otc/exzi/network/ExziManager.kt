/*
 * Hides ExziApi behind an interface so callers get Singles instead of Calls. Base builds one
 * Retrofit client when it is constructed and turns each Call into a Single through toSingle.
 * toSingle clones the Call for each subscription, so a returned Single can be subscribed again or
 * retried.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.network

import com.google.gson.GsonBuilder
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.CreateOrder
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.ProofDeposit
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder.CreateOrderObj
import org.jaltato.wallet.jaltato.exchange.otc.exzi.model.proofdeposit.Data
import org.jaltato.wallet.jaltato.exchange.otc.network.toSingle
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Exzi OTC orders: create an order, then report the deposit transaction against it. Each call
 * returns a cold Single; errors with a body arrive as MyErrorMessage.
 */
interface ExziManager {
    fun createOrder(order: CreateOrder): Single<CreateOrderObj>

    fun proofDeposit(id: Int, deposit: ProofDeposit): Single<Data>

    /**
     * The default base URL is read through Translator when Base is constructed. A custom one must
     * end with "/", or Retrofit rejects it and the relative paths cannot resolve.
     */
    class Base(
        baseUrl: String = Translator.getString(R.string.BASE_URL) + "otc/"
    ) : ExziManager {

        // Only Gson converts bodies here, so both responses must be JSON. Every request passes
        // through App.versionInterceptor.
        private val api: ExziApi = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .baseUrl(baseUrl)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(App.versionInterceptor)
                    .build()
            )
            .build()
            .create(ExziApi::class.java)

        override fun createOrder(order: CreateOrder): Single<CreateOrderObj> =
            api.createOrder(order).toSingle(TAG)

        override fun proofDeposit(id: Int, deposit: ProofDeposit): Single<Data> =
            api.proofDeposit(id, deposit).toSingle(TAG)

        private companion object {
            const val TAG = "ExziManager"
        }
    }
}
