/*
 * Declares the Retrofit endpoints for reading an account's transactions, balance and nonce from
 * the Elrond API, and for posting a transaction or its cost estimate. Each method returns a Call
 * that the caller runs, either blocking or queued. The two POST methods take a JSON body that has
 * already been serialized, such as the output of InputData.serialize. create() builds a new client
 * from BASE_URL each time it is called.
 */
package org.jaltato.wallet.core.elrond.node

import com.elrond.erdkotlin.ElrondNetwork
import org.jaltato.wallet.core.elrond.node.obj.balance.BalanceObj
import org.jaltato.wallet.core.elrond.node.obj.gas.GasObj
import org.jaltato.wallet.core.elrond.node.obj.nonce.NonceObj
import org.jaltato.wallet.core.elrond.node.obj.tx.NewEgldTransaction
import org.jaltato.wallet.core.elrond.node.obj.tx.get.EgldTransactionObj
import org.jaltato.wallet.core.elrond.node.obj.tx.post.TransactionHashObj
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ElrondApi {
    @GET("address/{address}/transactions")
    fun getElrondTransactions(
            @Path(value = "address", encoded = true) address: String): Call<EgldTransactionObj>

    @GET("accounts/{address}/transactions")
    fun getNewElrondTransactions(
            @Path(value = "address", encoded = true) address: String): Call<List<NewEgldTransaction>>

    @GET("address/{address}/balance")
    fun getAddressesBalance(
            @Path(value = "address", encoded = true) address: String): Call<BalanceObj>

    @GET("address/{address}/nonce")
    fun getLastNonce(
            @Path(value = "address", encoded = true) address: String): Call<NonceObj>

    @POST("transaction/send")
    fun createElrondTransaction(
            @Body postTxBody: String): Call<TransactionHashObj>

    @POST("transaction/cost")
    fun estimateCostOfTransaction(
            @Body postTxBody: String): Call<GasObj>

    companion object {
        // This is a var that create() reads on each call, so changing it affects only clients
        // built afterwards.
        var BASE_URL = ElrondNetwork.MainNetNew.url

        fun create(): ElrondApi =
            Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(BASE_URL)
                    .build()
                    .create(ElrondApi::class.java)
    }
}
