package org.jaltato.wallet.jaltato.multisig.network.api

import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.multisig.network.models.blockchain.MultiAddrObj
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Bitcoin explorer the multisig screens read balances and history from, under
 * BASE_URL + "blockchain/".
 */
interface CypherApi {

    /**
     * Balances of one or more mainnet addresses ("|"-separated): a JSON object keyed by address,
     * each value holding "final_balance" (satoshis), "n_tx" and "total_received".
     */
    @GET("balance")
    fun balanceMainNet(@Query("active") address: String): Call<JsonObject>

    /**
     * The history of one or more addresses ("|"-separated) as one wallet, newest first: [limit]
     * transactions from [offset]; [filter] is "all", "sent" or "received".
     */
    @GET("multiaddr")
    fun multiAddr(
        @Query("active") addresses: String,
        @Query("n") limit: Int,
        @Query("offset") offset: String,
        @Query("filter") filter: String
    ): Call<MultiAddrObj>

    companion object {
        private val okHttpClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

        fun blockchain(): CypherApi = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(Translator.getString(R.string.BASE_URL) + "blockchain/")
            .client(okHttpClient)
            .build()
            .create(CypherApi::class.java)
    }
}
