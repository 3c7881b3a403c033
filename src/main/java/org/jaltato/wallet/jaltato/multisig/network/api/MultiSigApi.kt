package org.jaltato.wallet.jaltato.multisig.network.api

import com.google.gson.GsonBuilder
import java.math.BigDecimal
import okhttp3.OkHttpClient
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressBody
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionStatus
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The multisig service, under BASE_URL + "multisig/". Every call names the account by its
 * SHA3-256 mnemonic hash in the "mnemonicHash" query parameter. String and Long replies are read
 * as raw text.
 */
interface MultiSigApi {

    /** Creates an address of [AddressBody.out] of [AddressBody.of] signers with the caller's key; gives its id. */
    @POST("address/create")
    fun addressCreate(@Query("mnemonicHash") mnemonicHash: String, @Body body: AddressBody): Call<String>

    /** Adds the caller's key to the address [AddressBody.id]; gives the address once every key is in, else the id. */
    @POST("address/sign/add")
    fun addressSignAdd(@Query("mnemonicHash") mnemonicHash: String, @Body body: AddressBody): Call<String>

    /** The addresses the caller holds a key of. */
    @GET("address")
    fun address(@Query("mnemonicHash") mnemonicHash: String): Call<List<AddressObj>>

    @DELETE("address")
    fun addressDelete(@Query("mnemonicHash") mnemonicHash: String, @Query("addressId") addressId: String): Call<String>

    /** Every transaction of one address. */
    @GET("transaction")
    fun transaction(@Query("mnemonicHash") mnemonicHash: String, @Query("addressId") addressId: String): Call<List<TransactionObj>>

    @GET("transaction/hash")
    fun transactionByHash(@Query("mnemonicHash") mnemonicHash: String, @Query("hash") hash: String): Call<TransactionObj>

    @GET("transaction/id")
    fun transactionById(@Query("mnemonicHash") mnemonicHash: String, @Query("id") id: String): Call<TransactionObj>

    /** The transactions in [status] of all the caller's addresses. */
    @GET("transaction/status")
    fun transactionSend(@Query("mnemonicHash") mnemonicHash: String, @Query("status") status: TransactionStatus.Status): Call<List<TransactionObj>>

    /** Amount and fee in BTC. */
    @POST("transaction/create")
    fun transactionCreate(
        @Query("mnemonicHash") mnemonicHash: String,
        @Query("amount") amount: BigDecimal,
        @Query("toAddress") toAddress: String,
        @Query("addressId") addressId: String,
        @Query("fee") fee: BigDecimal
    ): Call<TransactionObj>

    /** The size in bytes the transaction would have. */
    @GET("transaction/weight")
    fun transactionWeight(
        @Query("mnemonicHash") mnemonicHash: String,
        @Query("addressId") addressId: String,
        @Query("amount") amount: BigDecimal,
        @Query("toAddress") toAddress: String
    ): Call<Long>

    /** [keys] holds the caller's DER signature of each of the transaction's sigHashes, in order. */
    @POST("transaction/sign")
    fun transactionSign(
        @Query("mnemonicHash") mnemonicHash: String,
        @Query("transactionId") transactionId: String,
        @Body keys: List<String>
    ): Call<String>

    @POST("transaction/decline")
    fun transactionDecline(@Query("mnemonicHash") mnemonicHash: String, @Query("transactionId") transactionId: String): Call<String>

    /** Ends the session [deviceId] of the account. */
    @POST("users/drop")
    fun usersDrop(@Query("mnemonicHash") mnemonicHash: String, @Query("deviceId") deviceId: String): Call<String>

    /** Opens a session of the account; gives its id. */
    @POST("users/session")
    fun usersSession(@Query("mnemonicHash") mnemonicHash: String): Call<String>

    companion object {
        private val okHttpClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .addInterceptor(App.versionInterceptor)
                .build()
        }

        fun create(): MultiSigApi = Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .baseUrl(Translator.getString(R.string.BASE_URL) + "multisig/")
            .client(okHttpClient)
            .build()
            .create(MultiSigApi::class.java)
    }
}
