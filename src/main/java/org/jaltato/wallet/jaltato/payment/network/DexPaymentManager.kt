/*
 * Exposes the payment endpoints of a remote API as RxJava Singles. Each method first loads the API
 * key from DexApiKeyManager, and with no key returns a Single that has already failed with a
 * 401-coded MyErrorMessage, so nothing is sent. Otherwise it logs the request through
 * App.remoteLogger and, inside Single.create, enqueues a Retrofit call whose callback from
 * handleResult turns the response into success or error. Save, update and delete also send a hex
 * signature of the body's Gson JSON, made with the session private key.
 */
package org.jaltato.wallet.jaltato.payment.network

import android.util.Log
import cash.z.ecc.android.sdk.ext.toHex
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.hexToByteArray
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage
import org.jaltato.wallet.jaltato.logger.model.UserMode
import org.jaltato.wallet.jaltato.models.IdInt
import org.jaltato.wallet.jaltato.network.DexApi
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.models.PaymentMethod
import org.jaltato.wallet.jaltato.payment.models.PaymentMethodObj
import org.jaltato.wallet.jaltato.payment.models.SavePayment
import org.jaltato.wallet.jaltato.payment.models.UpdatePayment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

interface DexPaymentManager {

    fun paymentByUser(): Single<List<PaymentMethodObj>>

    fun savePayment(savePayment: SavePayment): Single<Int>

    fun updatePayment(id: Int, balance: BigDecimal?): Single<Int>

    fun deletePayment(id: Int): Single<String>

    fun paymentCountries(): Single<List<FlagObj>>

    fun paymentCurrencies(): Single<List<FlagObj>>

    fun paymentMethods(): Single<List<PaymentMethod>>

    fun paymentCurrenciesByCountry(countryId: Int): Single<List<FlagObj>>

    fun paymentMethodsByCurrency(currency: String): Single<List<PaymentMethod>>


    /**
     * The key manager supplies both the API key each call checks and the session private key used
     * by sign.
     */
    class Impl(private val dexApiKeyManager: DexApiKeyManager) : DexPaymentManager {

        companion object {
            /**
             * One instance is shared by every method that finds no API key, so all of them fail
             * with the same object.
             */
            private val errorApiKey =
                MyErrorMessage().apply { this.code = 401; this.message = "Error API key" }
        }

        // Binds a Retrofit callback to this emitter, so each enqueued call ends the Single exactly
        // once through one of its branches.
        private fun <T : Any> SingleEmitter<T>.handleResult(): Callback<T> {
            val emitter = this
            return object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // A non-null body means success; it is logged, then emitted as the Single's
                    // value.
                    if (response.body() != null) {
                        App.remoteLogger.response(call.request().url.toString(), response.body()!!, UserMode.CLIENT)
                        emitter.onSuccess(response.body()!!)
                    } else if (response.errorBody() != null) {
                        // The error body is read as UTF-8 text and becomes the message, with the
                        // HTTP status as the code; if reading yields null, the message is "".
                        val errorBodyStr = response.errorBody()?.byteString()?.string(Charsets.UTF_8) ?: ""
                        val error = MyErrorMessage().apply {
                            this.message = errorBodyStr
                            code = response.code()
                        }

                        // tryOnError does not route the error to the global RxJava handler when
                        // the subscriber has already been disposed.
                        emitter.tryOnError(error)
                        Log.e(
                            "DexNetworkManager",
                            "${call.request().url} $errorBodyStr ${response.code()}"
                        )
                        App.remoteLogger.error(call.request().url.toString(), error, UserMode.CLIENT)
                    } else {
                        // Reached when there is neither a body nor an error body, such as a
                        // successful response with no content.
                        Log.e("DexNetworkManager", "Error: NullPointer")
                        emitter.tryOnError(Exception("Error: NullPointer"))
                        App.remoteLogger.error(call.request().url.toString(), "Error: NullPointer", UserMode.CLIENT)
                    }
                }

                /**
                 * Called for transport or conversion failures; the throwable itself is passed on,
                 * and a null localizedMessage is logged as "".
                 */
                override fun onFailure(call: Call<T>, t: Throwable) {
                    Log.e("DexNetworkManager", "onFailure ${t.localizedMessage}")
                    emitter.tryOnError(t)
                    App.remoteLogger.error(call.request().url.toString(), t.localizedMessage ?: "",
                        UserMode.CLIENT)
                }
            }
        }

        // Signs the JSON form of the request body with the session private key
        private fun sign(data: Any): String {
            // The signed bytes are the Gson JSON of the same object passed as the request body; if
            // the signer returns null, an empty string is sent as the signature.
            val privateKey = dexApiKeyManager.sessionPrivateKey().hexToByteArray()
            val sign = DexApi.validate.sign(Gson().toJson(data).toByteArray(), privateKey)
            Log.d("ECDSA_sign", "message: ${data.javaClass.simpleName}")
            Log.d("ECDSA_sign", "sign: ${sign?.toHex()}")
            return sign?.toHex() ?: ""
        }

        override fun paymentByUser(): Single<List<PaymentMethodObj>> {
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.error(errorApiKey)

            // The log entry is written when the method is called, while the request is only made
            // on subscribe, and again on every subscribe.
            App.remoteLogger.request("paymentByUser", "")
            return Single.create<List<PaymentMethodObj>> { emitter ->
                DexPaymentApi.signed().paymentByUser(apiKey).enqueue(emitter.handleResult())
            }
        }

        override fun savePayment(savePayment: SavePayment): Single<Int> {
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.error(errorApiKey)

            App.remoteLogger.request("savePayment", savePayment)
            // sign runs inside the create block, so the signature is computed at subscription
            // time.
            return Single.create<Int> { emitter ->
                DexPaymentApi.signed().savePayment(apiKey, sign(savePayment), savePayment)
                    .enqueue(emitter.handleResult())
            }
        }


        override fun updatePayment(id: Int, balance: BigDecimal?): Single<Int> {
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.error(errorApiKey)

            // balance is passed through as is, including null.
            val obj = UpdatePayment(id, balance)
            App.remoteLogger.request("updatePayment", obj)
            return Single.create<Int> { emitter ->
                DexPaymentApi.signed().updatePayment(apiKey, sign(obj), obj).enqueue(emitter.handleResult())
            }
        }

        override fun deletePayment(id: Int): Single<String> {
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.error(errorApiKey)

            val idTime = IdInt(id)
            // The timestamp is set once here, before signing, so resubscribing to the returned
            // Single signs and sends the same timestamp again.
            idTime.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("deletePayment", idTime)
            // This request goes through DexPaymentApi.public(), unlike the other methods, which
            // use signed().
            return Single.create<String> { emitter ->
                DexPaymentApi.public().deletePayment(apiKey, sign(idTime), idTime).enqueue(emitter.handleResult())
            }
        }

        // The read-only lookups send only the API key, with no signature or body.
        override fun paymentCountries(): Single<List<FlagObj>> {
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.error(errorApiKey)

            App.remoteLogger.request("paymentCountries", "")
            return Single.create<List<FlagObj>> { emitter ->
                DexPaymentApi.signed().paymentCountries(apiKey).enqueue(emitter.handleResult())
            }
        }


        override fun paymentCurrencies(): Single<List<FlagObj>> {
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.error(errorApiKey)

            App.remoteLogger.request("paymentCurrencies", "")
            return Single.create<List<FlagObj>> { emitter ->
                DexPaymentApi.signed().paymentCurrencies(apiKey).enqueue(emitter.handleResult())
            }
        }

        override fun paymentMethods(): Single<List<PaymentMethod>> {
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.error(errorApiKey)

            App.remoteLogger.request("paymentMethods", "")
            return Single.create<List<PaymentMethod>> { emitter ->
                DexPaymentApi.signed().paymentMethods(apiKey).enqueue(emitter.handleResult())
            }
        }


        override fun paymentCurrenciesByCountry(countryId: Int): Single<List<FlagObj>> {
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.error(errorApiKey)

            // Only the method name is logged; countryId is not included in the log entry.
            App.remoteLogger.request("paymentCurrenciesByCountry", "")
            return Single.create<List<FlagObj>> { emitter ->
                DexPaymentApi.signed().paymentCurrenciesByCountry(apiKey, countryId).enqueue(emitter.handleResult())
            }
        }

        // currency is passed to the API unchanged, with no trimming or case change.
        override fun paymentMethodsByCurrency(currency: String): Single<List<PaymentMethod>> {
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.error(errorApiKey)

            App.remoteLogger.request("paymentMethodsByCurrency", "")
            return Single.create<List<PaymentMethod>> { emitter ->
                DexPaymentApi.signed().paymentMethodsByCurrency(apiKey, currency).enqueue(emitter.handleResult())
            }
        }
    }
}
