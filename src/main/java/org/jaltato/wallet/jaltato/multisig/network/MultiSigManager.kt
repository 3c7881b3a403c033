/*
 * Exposes the multisig backend and a blockchain balance lookup as Single-returning calls. Impl
 * wraps each request in Single.create, so nothing is sent until subscription, and every subscriber
 * triggers its own request through MultiSigApi.create(), or CypherApi.blockchain() for balance.
 * Most methods share handleResult to turn the Retrofit callback into one success or error. balance
 * has its own callback because it reshapes a JSON map keyed by address into an Address. Every call
 * except balance takes the mnemonic hash as its first argument.
 */
package org.jaltato.wallet.jaltato.multisig.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.jaltato.multisig.network.api.CypherApi
import org.jaltato.wallet.jaltato.multisig.network.api.MultiSigApi
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.Address
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressBody
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionStatus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

interface MultiSigManager {

    fun addressCreate(mnemonicHash: String, body: AddressBody): Single<String>

    fun addressSignAdd(mnemonicHash: String, body: AddressBody): Single<String>

    fun address(mnemonicHash: String): Single<List<AddressObj>>

    fun addressDelete(mnemonicHash: String, addressId: String): Single<String>

    fun transaction(mnemonicHash: String, addressId: String): Single<List<TransactionObj>>

    fun transactionByHash(mnemonicHash: String, hash: String): Single<TransactionObj>

    fun transactionById(mnemonicHash: String, id: String): Single<TransactionObj>

    fun transactionByStatus(mnemonicHash: String, status: TransactionStatus.Status): Single<List<TransactionObj>>

    fun transactionCreate(mnemonicHash: String, amount: BigDecimal, toAddress: String, addressId: String, fee: BigDecimal): Single<TransactionObj>

    fun transactionWeight(mnemonicHash: String, amount: BigDecimal, toAddress: String, addressId: String): Single<Long>

    fun transactionSign(mnemonicHash: String, transactionId: String, keys: List<String>): Single<String>

    fun transactionDecline(mnemonicHash: String, transactionId: String): Single<String>

    fun usersDrop(mnemonicHash: String, deviceId: String): Single<String>

    fun usersSession(mnemonicHash: String): Single<String>

    fun balance(address: String): Single<Address>

    /**
     * Holds no fields, so every method only forwards its arguments to the API and adapts the
     * callback.
     */
    class Impl : MultiSigManager {

        // Bridges a Retrofit callback to a Single: a response with a body succeeds, and anything
        // else becomes an error. The error text comes from the JSON "message" field for 400 (the
        // raw error body when it is not JSON), or from the raw error body for other codes.
        private fun <T : Any> handleResult(emitter: SingleEmitter<T>): Callback<T> = object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // The test is on the body, not on isSuccessful, so a successful status with no
                // body still goes to the error branch below.
                if (response.body() != null) {
                    // Success is emitted first. The body is then serialized again with a new Gson,
                    // only for the debug log.
                    emitter.onSuccess(response.body()!!)
                    Log.d("MultiSigManager", Gson().toJson(response.body()))
                } else {
                    if (response.code() == 400) {
                        // A 400 is expected to carry an error body. It is read into errorText once
                        // because an OkHttp body can be consumed only once, and the fallback below
                        // reuses the same text.
                        val errorText = response.errorBody()!!.string()
                        val message = try {
                            // getString also throws JSONException when the key is missing. For
                            // example, {"message":"Insufficient funds"} yields "Insufficient
                            // funds", while a plain-text body or JSON without "message" yields the
                            // raw text.
                            JSONObject(errorText).getString("message")
                        } catch (e: JSONException) {
                            errorText
                        }
                        // tryOnError is used instead of onError: if the subscriber has already
                        // disposed, the error is dropped rather than sent to the global RxJava
                        // error handler.
                        emitter.tryOnError(Throwable(message))
                    } else {
                        // For any other code, the message is the raw error body, or null when
                        // there is no error body.
                        emitter.tryOnError(Throwable(response.errorBody()?.string()))
                    }
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // localizedMessage can be null, so toString() supplies the log text in that case.
                Log.e("MultiSigManager", t.localizedMessage ?: t.toString())
                emitter.tryOnError(t)
            }
        }

        // ---------------ADDRESS---------------

        override fun addressCreate(mnemonicHash: String, body: AddressBody): Single<String> = Single.create { emitter ->
            MultiSigApi.create().addressCreate(mnemonicHash, body).enqueue(handleResult(emitter))
        }

        // Sends the same AddressBody shape as addressCreate, but to the sign-add endpoint.
        override fun addressSignAdd(mnemonicHash: String, body: AddressBody): Single<String> = Single.create { emitter ->
            MultiSigApi.create().addressSignAdd(mnemonicHash, body).enqueue(handleResult(emitter))
        }

        override fun address(mnemonicHash: String): Single<List<AddressObj>> = Single.create { emitter ->
            MultiSigApi.create().address(mnemonicHash).enqueue(handleResult(emitter))
        }

        override fun addressDelete(mnemonicHash: String, addressId: String): Single<String> = Single.create { emitter ->
            MultiSigApi.create().addressDelete(mnemonicHash, addressId).enqueue(handleResult(emitter))
        }

        // Takes no mnemonic hash. It calls the blockchain client's mainnet balance endpoint, whose
        // response is read as a JSON object with one entry per queried address.
        override fun balance(address: String): Single<Address> = Single.create { emitter ->
            Log.e("BALANCE_ADDRESS", "address:$address")
            CypherApi.blockchain().balanceMainNet(address).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // Unlike handleResult, any non-2xx status, 400 included, fails with the raw
                    // error body and no "message" extraction.
                    if (!response.isSuccessful) {
                        emitter.tryOnError(Throwable(response.errorBody()?.string()))
                        return
                    }
                    val result = Address()
                    result.address = address
                    // This default survives a null body and an absent address key, so both read
                    // as a zero balance.
                    result.balance = "0"
                    if (response.body() != null) {
                        if (response.body()!!.has(address)) {
                            // toString on the JsonElement keeps JSON formatting. For
                            // {"A":{"final_balance":2500}} queried with "A", the balance is
                            // "2500", but a string-valued field would keep its quotes.
                            result.balance = response.body()!!.getAsJsonObject(address).get("final_balance").toString()
                            Gson().toJson(response.body())
                        }
                    }
                    emitter.onSuccess(result)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    emitter.tryOnError(t)
                }
            })
        }

        // ---------------TRANSACTION---------------

        override fun transaction(mnemonicHash: String, addressId: String): Single<List<TransactionObj>> = Single.create { emitter ->
            MultiSigApi.create().transaction(mnemonicHash, addressId)
                    .enqueue(handleResult(emitter))
        }

        override fun transactionByHash(mnemonicHash: String, hash: String): Single<TransactionObj> = Single.create { emitter ->
            MultiSigApi.create().transactionByHash(mnemonicHash, hash).enqueue(handleResult(emitter))
        }

        override fun transactionById(mnemonicHash: String, id: String): Single<TransactionObj> = Single.create { emitter ->
            MultiSigApi.create().transactionById(mnemonicHash, id).enqueue(handleResult(emitter))
        }

        // Goes through the API method named transactionSend, passing the requested status along
        // with the mnemonic hash.
        override fun transactionByStatus(mnemonicHash: String, status: TransactionStatus.Status): Single<List<TransactionObj>> = Single.create { emitter ->
            MultiSigApi.create().transactionSend(mnemonicHash, status).enqueue(handleResult(emitter))
        }

        // Forwards amount, destination, address id and fee in the same order as this method's
        // parameters.
        override fun transactionCreate(mnemonicHash: String, amount: BigDecimal, toAddress: String, addressId: String, fee: BigDecimal): Single<TransactionObj> = Single.create { emitter ->
            MultiSigApi.create().transactionCreate(mnemonicHash, amount, toAddress, addressId, fee).enqueue(handleResult(emitter))
        }

        // The API call takes addressId before amount and toAddress, which differs from this
        // method's own parameter order, so keep the two orders in step when editing.
        override fun transactionWeight(mnemonicHash: String, amount: BigDecimal, toAddress: String, addressId: String): Single<Long> = Single.create { emitter ->
            MultiSigApi.create().transactionWeight(mnemonicHash, addressId, amount, toAddress).enqueue(handleResult(emitter))
        }

        // The keys list is passed straight to the API, which signs the transaction identified by
        // transactionId.
        override fun transactionSign(mnemonicHash: String, transactionId: String, keys: List<String>): Single<String> = Single.create { emitter ->
            MultiSigApi.create().transactionSign(mnemonicHash, transactionId, keys).enqueue(handleResult(emitter))
        }

        override fun transactionDecline(mnemonicHash: String, transactionId: String): Single<String> = Single.create { emitter ->
            MultiSigApi.create().transactionDecline(mnemonicHash, transactionId).enqueue(handleResult(emitter))
        }

        // ---------------USER---------------

        override fun usersDrop(mnemonicHash: String, deviceId: String): Single<String> = Single.create { emitter ->
            MultiSigApi.create().usersDrop(mnemonicHash, deviceId).enqueue(handleResult(emitter))
        }

        // Returns the server's reply as a plain String through the shared handleResult path.
        override fun usersSession(mnemonicHash: String): Single<String> = Single.create { emitter ->
            MultiSigApi.create().usersSession(mnemonicHash)
                    .enqueue(handleResult(emitter))
        }
    }
}
