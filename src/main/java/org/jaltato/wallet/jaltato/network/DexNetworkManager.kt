/*
 * Wraps each DEX backend endpoint as an RxJava Single so callers can compose exchange, exchanger,
 * session, fee, AML, KYC and statistics requests. Each Impl method logs the request through
 * App.remoteLogger, builds or takes a request body, and inside Single.create enqueues a Retrofit
 * call from DexApi.signed() or DexApi.public_(). handleResult then turns the callback into the
 * Single's success or error. Many calls also pass sign(body), which turns the body into JSON with
 * Gson and signs it with the session private key from DexApiKeyManager, so every field the body
 * needs, often a timestamp, must be set before sign runs. Nothing reaches the network until the
 * returned Single is subscribed.
 */
package org.jaltato.wallet.jaltato.network

import android.util.Log

import cash.z.ecc.android.sdk.ext.toHex

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.taldano.tronkit.contracts.ContractMethodHelper
import io.taldano.tronkit.contracts.trc20.TransferMethod
import io.taldano.tronkit.models.Address
import io.taldano.tronkit.toRawHexString
import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.math.BigDecimal
import java.math.BigInteger

import kotlin.text.Charsets

import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.hexToByteArray
import org.jaltato.wallet.jaltato.exchange.otc.network.models.MyErrorMessage
import org.jaltato.wallet.jaltato.exchange.p2p.info.models.ExchangerInfoObj
import org.jaltato.wallet.jaltato.exchange.rating.InputRateObj
import org.jaltato.wallet.jaltato.exchanger.profile.SessionObj
import org.jaltato.wallet.jaltato.exchanger.tab.model.TransactionsObj
import org.jaltato.wallet.jaltato.logger.model.UserMode
import org.jaltato.wallet.jaltato.models.ActiveBySessionObj
import org.jaltato.wallet.jaltato.models.Avatar
import org.jaltato.wallet.jaltato.models.ClientSendCrypto
import org.jaltato.wallet.jaltato.models.CopyTradingRequest
import org.jaltato.wallet.jaltato.models.DexRequest
import org.jaltato.wallet.jaltato.models.ExchangeCreatedObj
import org.jaltato.wallet.jaltato.models.ExchangeFilter
import org.jaltato.wallet.jaltato.models.ExchangerFilter
import org.jaltato.wallet.jaltato.models.ExchangerObj
import org.jaltato.wallet.jaltato.models.ExchangerSendCrypto
import org.jaltato.wallet.jaltato.models.ExchangerSendFiat
import org.jaltato.wallet.jaltato.models.ExchangerStatus
import org.jaltato.wallet.jaltato.models.Id
import org.jaltato.wallet.jaltato.models.IdInt
import org.jaltato.wallet.jaltato.models.IdLong
import org.jaltato.wallet.jaltato.models.InputDataObj
import org.jaltato.wallet.jaltato.models.InputStatisticsObj
import org.jaltato.wallet.jaltato.models.MediaSave
import org.jaltato.wallet.jaltato.models.NewExchange
import org.jaltato.wallet.jaltato.models.PairsExchangerObj
import org.jaltato.wallet.jaltato.models.ProfileObj
import org.jaltato.wallet.jaltato.models.PublicAuth
import org.jaltato.wallet.jaltato.models.PublicAuthObj
import org.jaltato.wallet.jaltato.models.ReserveObj
import org.jaltato.wallet.jaltato.models.SendSafe
import org.jaltato.wallet.jaltato.models.VerifyReserve
import org.jaltato.wallet.jaltato.models.aml.AmlAddressResult
import org.jaltato.wallet.jaltato.models.aml.InputAmlDataObj
import org.jaltato.wallet.jaltato.models.exchanger.CoinPair
import org.jaltato.wallet.jaltato.models.exchanger.CurrenciesByPairObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj
import org.jaltato.wallet.jaltato.models.exchanger.SaveSettingObj
import org.jaltato.wallet.jaltato.models.kyc.KycObj
import org.jaltato.wallet.jaltato.models.kyc.KycP2PEnabledObj
import org.jaltato.wallet.jaltato.models.statistics.StatisticsObj

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each method emits either one parsed response body or one error. Callers pass the API key to most
 * methods. Methods without an apiKey parameter read it from DexApiKeyManager instead, except
 * publicAuth and getCopyTradingReg, which send no key at all.
 */
interface DexNetworkManager {
    fun exchangerVerifyReserve(apiKey: String, verifyReserve: VerifyReserve): Single<List<TransactionsObj>>
    fun editDexExchanger(profileObj: ProfileObj): Single<String>
    fun publicAuth(publicAuth: PublicAuth): Single<PublicAuthObj>

    fun getExchangerSettingsList(apiKey: String): Single<List<ExchangerSettingObj>>
    fun getDexExchangerInfo(): Single<ProfileObj>
    fun saveSettingsExchanger(apiKey: String, settings: ExchangerSettingObj): Single<SaveSettingObj>

    fun removeSettingExchanger(id: Int): Single<String>

    fun getExchangerPairsList(apiKey: String): Single<List<PairsExchangerObj>>
    fun getExchangerFilter(apiKey: String, exchangerFilter: ExchangerFilter): Single<List<ExchangerObj>>
    fun getExchangeFilter(apiKey: String, exchangeFilter: ExchangeFilter): Single<List<ExchangeObj>>
    fun getExchangeById(apiKey: String, exchangeId: String): Single<ExchangeObj>
    fun createCryptoCrypto(apiKey: String, newExchange: NewExchange): Single<ExchangeCreatedObj>
    fun createCryptoFiat(apiKey: String, newExchange: NewExchange): Single<ExchangeCreatedObj>
    fun createFiatCrypto(apiKey: String, newExchange: NewExchange): Single<ExchangeCreatedObj>

    fun sendClientCryptoTx(apiKey: String, id: String, transactionHash: String, clientAddress: String): Single<String>
    fun sendClientFiatTx(apiKey: String, id: String): Single<String>
    fun clientConfirmFiatTx(apiKey: String, id: String): Single<String>
    fun sendExchangerCryptoTx(apiKey: String, id: String, transactionHash: String, amount: BigDecimal): Single<String>
    fun sendClientSafe(apiKey: String, exchangeId: String, transactionHash: String, address: String, amount: BigDecimal?, vout: Int?): Single<String>
    fun sendExchangerSafe(apiKey: String, exchangeId: String, transactionHash: String, address: String, amount: BigDecimal?, vout: Int?): Single<String>
    fun sendExchangerFiatTx(apiKey: String, id: String, amount: BigDecimal): Single<String>
    fun sendClientCancelTx(apiKey: String, id: String): Single<String>
    fun sendExchangerCancelTx(apiKey: String, id: String): Single<String>
    fun sendDisputeTx(apiKey: String, id: String): Single<String>
    fun getExchangerReserves(apiKey: String): Single<List<ReserveObj>>
    fun deleteExchanger(apiKey: String): Single<String>
    fun stopExchanger(apiKey: String): Single<String>
    fun startExchangerActivate(apiKey: String, force: Boolean): Single<String>

    fun getExchangerSettingsStatus(apiKey: String): Single<List<ExchangerStatus>>

    fun updateExchangeStatus(apiKey: String, active: Boolean, id: Int): Single<String>
    fun isActiveByUserId(apiKey: String, userId: Long): Single<Boolean>
    fun getExchangerObjById(apiKey: String, exchangerId: Long): Single<ExchangerObj>
    fun isActiveByMnemonicHash(apiKey: String, mnemonicHash: String): Single<Boolean>
    fun isActiveBySession(apiKey: String, session: String): Single<ActiveBySessionObj>
    fun getUserSessions(): Single<List<SessionObj>>
    fun editSessionName(sessionObj: SessionObj): Single<String>
    fun deleteSessionById(sessionId: Long): Single<String>
    fun saveAvatar(apiKey: String, avatar: Avatar): Single<String>
    fun deleteAvatar(apiKey: String): Single<String>
    fun exchangeActive(apiKey: String): Single<List<ExchangeObj>>
    fun saveMedia(apiKey: String, mediaSave: MediaSave): Single<String>
    fun currenciesByPair(apiKey: String, fromTicker: String, toTicker: String): Single<CurrenciesByPairObj>
    fun currencyAndPair(apiKey: String, currency: String, fromTicker: String, toTicker: String): Single<CoinPair>
    fun getCopyTradingReg(url: String, body: CopyTradingRequest): Single<JsonObject>
    fun estimateFee(body: InputDataObj): Single<BigInteger>
    fun estimateFeeTron(body: InputDataObj, isNative: Boolean): Single<BigInteger>
    fun apiAmlAddress(body: InputAmlDataObj): Single<AmlAddressResult>
    fun apiAmlTransaction(body: InputAmlDataObj): Single<AmlAddressResult>
    fun apiAmlExchange(body: InputAmlDataObj): Single<AmlAddressResult>
    fun apiKycForm(): Single<String>
    fun isKycEnabled(): Single<KycP2PEnabledObj>
    fun initKyc(): Single<KycObj>
    fun getHystoryStatistics(body: InputStatisticsObj): Single<StatisticsObj>
    fun apiExchangeRating(body: InputRateObj): Single<String>
    fun apiExchangerInfo(id: Long): Single<ExchangerInfoObj>

    /**
     * Keeps no state of its own beyond dexApiKeyManager, which supplies both the stored API key
     * and the session private key used by sign. Each call builds a new Retrofit call.
     */
    class Impl(
        private val dexApiKeyManager: DexApiKeyManager
    ) : DexNetworkManager {

        // Adapts a Retrofit callback to one `SingleEmitter`. A non-null body is the only path to
        // success. A response with neither a body nor an error body, such as a success with an
        // empty payload, is turned into an error, so callers of `Single<String>` endpoints must
        // expect a body. Errors use tryOnError, so a failure that arrives after the subscriber has
        // disposed, such as a screen that has closed, is dropped instead of reaching RxJavaPlugins.
        private fun <T> handleResult(emitter: SingleEmitter<T>): Callback<T> {
            return object : Callback<T> {
                /**
                 * Reached when no HTTP response arrives, for example on a connection failure or
                 * timeout. localizedMessage can be null, so the remote log falls back to an empty
                 * text, while the Throwable itself goes to the subscriber unchanged.
                 */
                override fun onFailure(call: Call<T>, t: Throwable) {
                    Log.e("DexNetworkManager", "onFailure ${t.localizedMessage}")
                    emitter.tryOnError(t)
                    App.remoteLogger.error(call.request().url.toString(), t.localizedMessage ?: "")
                }

                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Retrofit fills body only for a successful status that parsed, so this is the
                    // success path. body() is read again below but returns the same value, which
                    // is why the non-null assertions hold.
                    if (response.body() != null) {
                        // Every successful response is logged under UserMode.CLIENT, including
                        // exchanger-side calls such as sendExchangerSafe, whose request was logged
                        // as EXCHANGER.
                        App.remoteLogger.response(call.request().url.toString(), response.body()!!, UserMode.CLIENT)
                        emitter.onSuccess(response.body()!!)
                    } else if (response.errorBody() != null) {
                        // The error body is read into a string once, and that string is reused for
                        // the error object and both logs, since an OkHttp response body can be
                        // consumed only once. A null read becomes an empty message.
                        val errorMessage = response.errorBody()?.byteString()?.string(Charsets.UTF_8).orEmpty()
                        // The raw server text and the HTTP status travel together. For example, a
                        // 400 whose body reads Bad pair reaches the subscriber as a MyErrorMessage
                        // with message Bad pair and code 400, so callers can branch on the code.
                        val errorProcessed = MyErrorMessage().apply {
                            message = errorMessage
                            code = response.code()
                        }
                        emitter.tryOnError(errorProcessed)
                        Log.e("DexNetworkManager", "${call.request().url} $errorMessage ${response.code()}")
                        App.remoteLogger.error(call.request().url.toString(), errorProcessed, UserMode.CLIENT)
                    } else {
                        // The same fixed text goes to the subscriber, Logcat and the remote
                        // logger, and the subscriber gets a plain Exception rather than a
                        // MyErrorMessage, so this case carries no status code.
                        Log.e("DexNetworkManager", "Error: NullPointer")
                        emitter.tryOnError(Exception("Error: NullPointer"))
                        App.remoteLogger.error(call.request().url.toString(), "Error: NullPointer")
                    }
                }
            }
        }

        // Produces the hex signature attached to signed requests. The body is turned into JSON
        // with a new Gson instance, encoded as UTF-8 bytes and signed by DexApi.validate with the
        // session private key. The signature covers the JSON as it is at this moment, so every
        // field, timestamps included, must be set before the call and left alone afterwards. A
        // field changed later would be sent but not signed.
        private fun sign(data: Any): String {
            // The key is read from dexApiKeyManager and hex-decoded on each call, so a session
            // change takes effect for the next signature without rebuilding Impl.
            val privKey = dexApiKeyManager.sessionPrivateKey().hexToByteArray()
            val message = com.google.gson.Gson().toJson(data)

            Log.d("ECDSA_sign", "message: ${com.google.gson.Gson().toJson(data)}")
            val sign = DexApi.validate.sign(message.toByteArray(Charsets.UTF_8), privKey)
            Log.i("ECDSA_sign", "sign: ${sign?.toHex()}")
            // If DexApi.validate returns null, the method yields an empty string instead of
            // throwing, and the request still goes out carrying that value.
            return sign?.toHex() ?: ""
        }

        // Goes through DexApi.signed(). The caller's key and the signature of verifyReserve are
        // sent together with the body itself.
        override fun exchangerVerifyReserve(
            apiKey: String,
            verifyReserve: VerifyReserve
        ): Single<List<TransactionsObj>> {
            // Logging runs when the method is called, before any subscription, so a Single that is
            // never subscribed still leaves a request entry.
            App.remoteLogger.request("exchangerVerifyReserve", verifyReserve)
            // Single.create runs this block on every subscription. A retry or a second subscriber
            // therefore signs again and enqueues a new Retrofit call rather than reusing the first
            // result.
            return Single.create { emitter ->
                DexApi.signed().exchangerVerifyReserve(apiKey, sign(verifyReserve), verifyReserve)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun editDexExchanger(profileObj: ProfileObj): Single<String> {
            App.remoteLogger.request("editDexExchanger", profileObj)
            // The stored key is read when the method is called, not when the Single is subscribed,
            // unlike getDexExchangerInfo, which reads it inside the block. A missing key is sent
            // as an empty string.
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: ""
            return Single.create { emitter ->
                DexApi.public_().editDexExchanger(apiKey, sign(profileObj), profileObj)
                    .enqueue(handleResult(emitter))
            }
        }

        // Takes no API key and adds no signature; only the PublicAuth body is sent.
        override fun publicAuth(publicAuth: PublicAuth): Single<PublicAuthObj> {
            App.remoteLogger.request("publicAuth", publicAuth)
            return Single.create { emitter ->
                DexApi.public_().publicAuth(publicAuth)
                    .enqueue(handleResult(emitter))
            }
        }

        // An unsigned read: only the caller's key goes with the call, so nothing here touches the
        // session private key.
        override fun getExchangerSettingsList(apiKey: String): Single<List<ExchangerSettingObj>> {
            App.remoteLogger.request("getExchangerSettingsList", "")
            return Single.create { emitter ->
                DexApi.public_().getExchangerSettingsList(apiKey)
                    .enqueue(handleResult(emitter))
            }
        }

        // Uses the DexApi.signed() group but passes no signature, only the stored key.
        override fun getDexExchangerInfo(): Single<ProfileObj> {
            App.remoteLogger.request("getDexExchangerInfo", "")
            // The key is looked up when the Single is subscribed, so a key stored between the
            // method call and the subscription is the one used.
            return Single.create { emitter ->
                DexApi.signed().getDexExchangerInfo(dexApiKeyManager.loadDexApiKey() ?: "")
                    .enqueue(handleResult(emitter))
            }
        }

        override fun saveSettingsExchanger(
            apiKey: String,
            settings: ExchangerSettingObj
        ): Single<SaveSettingObj> {
            App.remoteLogger.request("saveSettingsExchanger", settings)
            return Single.create { emitter ->
                DexApi.signed().saveSettingsExchanger(apiKey, sign(settings), settings)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun removeSettingExchanger(id: Int): Single<String> {
            // The key is read at call time, and the timestamp below is fixed at call time too.
            val dexApiKey = dexApiKeyManager.loadDexApiKey() ?: ""
            val idInt = IdInt(id)
            // The timestamp is set before sign, so it is part of the signed JSON. It is also set
            // outside Single.create, so resubscribing re-signs the same timestamp rather than a
            // new one.
            idInt.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("removeSettingExchanger", idInt)

            return Single.create { emitter ->
                DexApi.public_().removeSettingExchanger(dexApiKey, sign(idInt), idInt)
                    .enqueue(handleResult(emitter))
            }
        }

        // An unsigned list request keyed only by the caller's apiKey.
        override fun getExchangerPairsList(apiKey: String): Single<List<PairsExchangerObj>> {
            App.remoteLogger.request("getExchangerPairsList", "")
            return Single.create { emitter ->
                DexApi.public_().getExchangerPairsList(apiKey)
                    .enqueue(handleResult(emitter))
            }
        }

        // Both the filter body and its signature go through DexApi.signed().
        override fun getExchangerFilter(apiKey: String, exchangerFilter: ExchangerFilter): Single<List<ExchangerObj>> {
            App.remoteLogger.request("getExchangerFilter", exchangerFilter)
            return Single.create { emitter ->
                DexApi.signed().getExchangerFilter(apiKey, sign(exchangerFilter), exchangerFilter)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun getExchangeFilter(apiKey: String, exchangeFilter: ExchangeFilter): Single<List<ExchangeObj>> {
            App.remoteLogger.request("getExchangeFilter", exchangeFilter)
            return Single.create { emitter ->
                val signature = sign(exchangeFilter)
                // A second remote log entry records the signature next to the filter that was
                // logged at call time. This entry is written once per subscription.
                App.remoteLogger.request("getExchangeFilter", "signature:$signature")
                DexApi.signed().getExchangeFilter(apiKey, signature, exchangeFilter)
                    .enqueue(handleResult(emitter))
            }
        }

        // The exchange id is sent as its own argument, with no body and no signature.
        override fun getExchangeById(apiKey: String, exchangeId: String): Single<ExchangeObj> {
            App.remoteLogger.request("getExchangeById", exchangeId)
            return Single.create { emitter ->
                DexApi.public_().getExchangeById(apiKey, exchangeId)
                    .enqueue(handleResult(emitter))
            }
        }

        // createCryptoCrypto, createCryptoFiat and createFiatCrypto take the same NewExchange body
        // and signature and differ only in the DexApi endpoint they call.
        override fun createCryptoCrypto(
            apiKey: String,
            newExchange: NewExchange
        ): Single<ExchangeCreatedObj> {
            App.remoteLogger.request("createCryptoCrypto", newExchange)
            return Single.create { emitter ->
                DexApi.signed()
                    .createCryptoCrypto(apiKey, sign(newExchange), newExchange)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun createCryptoFiat(
            apiKey: String,
            newExchange: NewExchange
        ): Single<ExchangeCreatedObj> {
            App.remoteLogger.request("createCryptoFiat", newExchange)
            return Single.create { emitter ->
                DexApi.signed().createCryptoFiat(apiKey, sign(newExchange), newExchange)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun createFiatCrypto(
            apiKey: String,
            newExchange: NewExchange
        ): Single<ExchangeCreatedObj> {
            App.remoteLogger.request("createFiatCrypto", newExchange)
            return Single.create { emitter ->
                DexApi.signed()
                    .createFiatCrypto(apiKey, sign(newExchange), newExchange)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun sendClientCryptoTx(
            apiKey: String,
            id: String,
            transactionHash: String,
            clientAddress: String
        ): Single<String> {
            // The hash and the client address are packed with the exchange id into one body, so
            // the signature covers all three. The constructor order is id, hash, address.
            val clientSendCrypto = ClientSendCrypto(id, transactionHash, clientAddress)
            App.remoteLogger.request("sendClientCryptoTx", clientSendCrypto)

            return Single.create { emitter ->
                DexApi.public_()
                    .sendClientCryptoTx(apiKey, sign(clientSendCrypto), clientSendCrypto)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun sendClientFiatTx(apiKey: String, id: String): Single<String> {
            // The local Id shadows the String parameter. Its initializer still reads the
            // parameter, because a Kotlin local is not in scope inside its own initializer. From
            // here on, id means the request body, and its timestamp is set before sign.
            val id = Id(id)
            id.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("sendClientFiatTx", id)

            return Single.create { emitter ->
                DexApi.public_()
                    .sendClientFiatTx(apiKey, sign(id), id)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun clientConfirmFiatTx(apiKey: String, id: String): Single<String> {
            // Uses the same shadowed Id-plus-timestamp body as sendClientFiatTx, sent to the
            // clientConfirmFiatTx endpoint.
            val id = Id(id)
            id.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("clientConfirmFiatTx", id)

            return Single.create { emitter ->
                DexApi.public_()
                    .clientConfirmFiatTx(apiKey, sign(id), id)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun sendExchangerCryptoTx(
            apiKey: String,
            id: String,
            transactionHash: String,
            amount: BigDecimal
        ): Single<String> {
            // ExchangerSendCrypto takes id, amount, transactionHash in that order, which differs
            // from this method's parameter order.
            val exchangerSendCrypto = ExchangerSendCrypto(id, amount, transactionHash)
            App.remoteLogger.request("sendExchangerCryptoTx", exchangerSendCrypto)

            return Single.create { emitter ->
                DexApi.public_()
                    .sendExchangerCryptoTx(apiKey, sign(exchangerSendCrypto), exchangerSendCrypto)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun sendClientSafe(
            apiKey: String,
            exchangeId: String,
            transactionHash: String,
            address: String,
            amount: BigDecimal?,
            vout: Int?
        ): Single<String> {
            // amount and vout may be null and are passed through unchanged. With Gson's default
            // settings, null members are left out of the signed JSON, so a null amount simply does
            // not appear in the signed text.
            val sendSafe = SendSafe(exchangeId, transactionHash, address, amount, vout)
            App.remoteLogger.request("sendClientSafe", sendSafe)

            return Single.create { emitter ->
                DexApi.public_()
                    .sendClientSafe(apiKey, sign(sendSafe), sendSafe)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun sendExchangerSafe(
            apiKey: String,
            exchangeId: String,
            transactionHash: String,
            address: String,
            amount: BigDecimal?,
            vout: Int?
        ): Single<String> {
            val sendSafe = SendSafe(exchangeId, transactionHash, address, amount, vout)
            // Uses the same body and signature scheme as sendClientSafe, but the request is logged
            // under UserMode.EXCHANGER and sent to the sendExchangerSafe endpoint.
            App.remoteLogger.request("sendExchangerSafe", sendSafe, UserMode.EXCHANGER)

            return Single.create { emitter ->
                DexApi.public_()
                    .sendExchangerSafe(apiKey, sign(sendSafe), sendSafe)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun sendExchangerFiatTx(apiKey: String, id: String, amount: BigDecimal): Single<String> {
            // Only the exchange id and the amount are signed; this body carries no transaction
            // hash.
            val exchangerSendFiat = ExchangerSendFiat(id, amount)
            App.remoteLogger.request("sendExchangerFiatTx", exchangerSendFiat)

            return Single.create { emitter ->
                DexApi.public_()
                    .sendExchangerFiatTx(apiKey, sign(exchangerSendFiat), exchangerSendFiat)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun sendClientCancelTx(apiKey: String, id: String): Single<String> {
            // Another shadowed Id body, sent to DexApi's clientCancelTransaction endpoint.
            val id = Id(id)
            id.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("sendClientCancelTx", id)

            return Single.create { emitter ->
                DexApi.public_()
                    .clientCancelTransaction(apiKey, sign(id), id)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun sendExchangerCancelTx(apiKey: String, id: String): Single<String> {
            // Follows the same Id-plus-timestamp pattern as the client cancel, sent to
            // exchangerCancelTx.
            val id = Id(id)
            id.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("sendExchangerCancelTx", id)

            return Single.create { emitter ->
                DexApi.public_()
                    .exchangerCancelTx(apiKey, sign(id), id)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun sendDisputeTx(apiKey: String, id: String): Single<String> {
            val id = Id(id)
            id.timestamp = System.currentTimeMillis()
            // Logged as sendExchangerDisputeTx and sent to exchangerDisputeTx, so remote log
            // entries for this method appear under that label rather than sendDisputeTx.
            App.remoteLogger.request("sendExchangerDisputeTx", id)

            return Single.create { emitter ->
                DexApi.public_()
                    .exchangerDisputeTx(apiKey, sign(id), id)
                    .enqueue(handleResult(emitter))
            }
        }

        // An unsigned request carrying only the caller's apiKey.
        override fun getExchangerReserves(apiKey: String): Single<List<ReserveObj>> {
            App.remoteLogger.request("getExchangerReserves", "")
            return Single.create { emitter ->
                DexApi.public_()
                    .getExchangerReserves(apiKey)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun deleteExchanger(apiKey: String): Single<String> {
            // DexRequest gets only a timestamp before signing; apart from the signature, the
            // apiKey argument is the only other value sent.
            val dexRequest = DexRequest()
            dexRequest.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("deleteExchanger", dexRequest)
            return Single.create { emitter ->
                DexApi.public_()
                    .deleteExchanger(apiKey, sign(dexRequest), dexRequest)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun stopExchanger(apiKey: String): Single<String> {
            // Uses the same timestamp-only signed DexRequest as deleteExchanger, sent to
            // stopExchanger.
            val dexRequest = DexRequest()
            dexRequest.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("stopExchanger", dexRequest)
            return Single.create { emitter ->
                DexApi.public_()
                    .stopExchanger(apiKey, sign(dexRequest), dexRequest)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun startExchangerActivate(apiKey: String, force: Boolean): Single<String> {
            val dexRequest = DexRequest()
            dexRequest.timestamp = System.currentTimeMillis()
            // Only force is logged, not the DexRequest that gets signed.
            App.remoteLogger.request("startExchangerActivate", force)

            // force is passed as its own argument. The signed body holds only the timestamp.
            return Single.create { emitter ->
                DexApi.public_()
                    .startExchangerActivate(apiKey, force, sign(dexRequest), dexRequest)
                    .enqueue(handleResult(emitter))
            }
        }

        // An unsigned status list keyed by the caller's apiKey.
        override fun getExchangerSettingsStatus(apiKey: String): Single<List<ExchangerStatus>> {
            App.remoteLogger.request("getExchangerSettingsStatus", "")

            return Single.create { emitter ->
                DexApi.public_()
                    .getExchangerSettingsStatus(apiKey)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun updateExchangeStatus(
            apiKey: String,
            active: Boolean,
            id: Int
        ): Single<String> {
            // ExchangerStatus, the type that getExchangerSettingsStatus returns, doubles as the
            // request body here, built from id and active in that order.
            val updateExchange = ExchangerStatus(id, active)
            App.remoteLogger.request("updateExchangeStatus", updateExchange)
            return Single.create { emitter ->
                DexApi.public_()
                    .updateExchangeStatus(apiKey, sign(updateExchange), updateExchange)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun isActiveByUserId(apiKey: String, userId: Long): Single<Boolean> {
            App.remoteLogger.request("isActiveByUserId", userId)
            // The user id goes to DexApi's isActiveBySettings endpoint, with no body and no
            // signature.
            return Single.create { emitter ->
                DexApi.public_()
                    .isActiveBySettings(apiKey, userId)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun getExchangerObjById(apiKey: String, exchangerId: Long): Single<ExchangerObj> {
            // The IdLong and its timestamp are built inside the block, so each subscription signs
            // a fresh timestamp. This method writes no remote request log, only a Logcat debug
            // line.
            return Single.create { emitter ->
                val idLong = IdLong(exchangerId)
                idLong.timestamp = System.currentTimeMillis()
                // The Logcat line shows the body JSON without its signature.
                Log.d("isExchangerOnline", "getExchangerObjById: ${com.google.gson.Gson().toJson(idLong)}")
                DexApi.public_()
                    .getExchangerObjById(apiKey, sign(idLong), idLong)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun isActiveByMnemonicHash(
            apiKey: String,
            mnemonicHash: String
        ): Single<Boolean> {
            // The mnemonic hash is passed to the endpoint as given, without a signature.
            App.remoteLogger.request("isActiveByMnemonicHash", mnemonicHash)
            return Single.create { emitter ->
                DexApi.public_()
                    .isActiveByMnemonicHash(apiKey, mnemonicHash)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun isActiveBySession(
            apiKey: String,
            session: String
        ): Single<ActiveBySessionObj> {
            // The session string is passed unsigned, alongside the caller's key.
            App.remoteLogger.request("isActiveBySession", session)
            return Single.create { emitter ->
                DexApi.public_()
                    .isActiveBySession(apiKey, session)
                    .enqueue(handleResult(emitter))
            }
        }

        // Goes through DexApi.signed() but sends only the key; no signature is computed for this
        // call.
        override fun exchangeActive(apiKey: String): Single<List<ExchangeObj>> {
            App.remoteLogger.request("exchangeActive", "")
            return Single.create { emitter ->
                DexApi.signed()
                    .exchangeActive(apiKey)
                    .enqueue(handleResult(emitter))
            }
        }

        // The key is read at subscription time, and no signature is added.
        override fun getUserSessions(): Single<List<SessionObj>> {
            App.remoteLogger.request("getUserSessions", "")
            return Single.create { emitter ->
                DexApi.signed()
                    .getUserSessions(dexApiKeyManager.loadDexApiKey() ?: "")
                    .enqueue(handleResult(emitter))
            }
        }

        // The session object is sent unsigned, with the stored key read at subscription.
        override fun editSessionName(sessionObj: SessionObj): Single<String> {
            App.remoteLogger.request("editSessionName", sessionObj)
            return Single.create { emitter ->
                DexApi.signed()
                    .editSessionName(dexApiKeyManager.loadDexApiKey() ?: "", sessionObj)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun deleteSessionById(sessionId: Long): Single<String> {
            val dexRequest = DexRequest()
            dexRequest.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("deleteSessionById", dexRequest)
            // sessionId is passed beside the signed DexRequest, whose signature covers only the
            // timestamp. The key comes from dexApiKeyManager rather than from a parameter.
            return Single.create { emitter ->
                DexApi.public_()
                    .deleteSessionById(dexApiKeyManager.loadDexApiKey() ?: "", sign(dexRequest), dexRequest, sessionId)
                    .enqueue(handleResult(emitter))
            }
        }

        // The avatar body is signed and sent through DexApi.signed(), whereas saveMedia and
        // deleteAvatar use DexApi.public_().
        override fun saveAvatar(apiKey: String, avatar: Avatar): Single<String> {
            App.remoteLogger.request("saveAvatar", avatar)
            return Single.create { emitter ->
                DexApi.signed().saveAvatar(apiKey, sign(avatar), avatar)
                    .enqueue(handleResult(emitter))
            }
        }

        // MediaSave is signed as a whole and sent with the caller's key.
        override fun saveMedia(apiKey: String, mediaSave: MediaSave): Single<String> {
            App.remoteLogger.request("saveMedia", mediaSave)
            return Single.create { emitter ->
                DexApi.public_().saveMedia(apiKey, sign(mediaSave), mediaSave)
                    .enqueue(handleResult(emitter))
            }
        }

        // Uses the same timestamp-only signed DexRequest as deleteExchanger, with the caller's
        // key.
        override fun deleteAvatar(apiKey: String): Single<String> {
            val dexRequest = DexRequest()
            dexRequest.timestamp = System.currentTimeMillis()
            App.remoteLogger.request("deleteAvatar", dexRequest)
            return Single.create { emitter ->
                DexApi.public_().deleteAvatar(apiKey, sign(dexRequest), dexRequest)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun currenciesByPair(apiKey: String, fromTicker: String, toTicker: String): Single<CurrenciesByPairObj> {
            // The logged payload is the two tickers joined with no separator, so BTC and USDT
            // appear as BTCUSDT.
            App.remoteLogger.request("currenciesByPair", fromTicker + toTicker, UserMode.CLIENT)
            return Single.create { emitter ->
                DexApi.signed()
                    .currenciesByPair(apiKey, fromTicker, toTicker)
                    .enqueue(handleResult(emitter))
            }
        }

        override fun currencyAndPair(
            apiKey: String,
            currency: String,
            fromTicker: String,
            toTicker: String
        ): Single<CoinPair> {
            // currency does not appear in the log entry; only the joined tickers do.
            App.remoteLogger.request("currencyAndPair", fromTicker + toTicker, UserMode.CLIENT)
            return Single.create { emitter ->
                DexApi.signed()
                    .currencyAndPair(apiKey, currency, fromTicker, toTicker)
                    .enqueue(handleResult(emitter))
            }
        }

        // The caller supplies the target url. The body is signed, but no API key is sent.
        override fun getCopyTradingReg(url: String, body: CopyTradingRequest): Single<JsonObject> {
            App.remoteLogger.request("getCopyTradingReg", body)
            return Single.create { emitter ->
                DexApi.signed()
                    .getCopyTradingReg(url, sign(body), body)
                    .enqueue(handleResult(emitter))
            }
        }

        // Unlike most methods, the key and signature are computed when the method is called. Every
        // subscription therefore reuses the same signature, and any change to body after this call
        // would be sent but not signed.
        override fun estimateFee(body: InputDataObj): Single<BigInteger> {
            App.remoteLogger.request("estimateFee", body)
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: ""
            val signature = sign(body)
            val gson = Gson()
            // Both the JSON body and its signature are written to Logcat at error level under the
            // P2PFeeWrapper tag.
            Log.e("P2PFeeWrapper", "body:${gson.toJson(body)}")
            Log.e("P2PFeeWrapper", "sign:$signature")
            return Single.create { emitter ->
                DexApi.public_().estimateFee(apiKey, signature, body)
                    .enqueue(handleResult(emitter))
            }
        }

        // Fills in contract fields on the caller's body before signing, then reuses the
        // estimateFee endpoint. The body object is changed in place, so a caller that reuses it
        // will see parameter and contractAddress already set.
        override fun estimateFeeTron(body: InputDataObj, isNative: Boolean): Single<BigInteger> {
            // For a native transfer the body is sent as given; only the non-native path adds
            // contract data.
            if (!isNative) {
                // Encode a TRC20 transfer call as the contract parameter
                val address = Address.fromBase58(body.to!!)

                // to and value are force-unwrapped, so a null in either throws at call time,
                // before any Single exists, instead of arriving as an error through the Single.
                val method = TransferMethod(address, body.value!!)
                // The ABI-encoded transfer arguments, namely the address and value, become
                // parameter as raw hex. The first argument to encodedABI is an empty byte array.
                body.parameter = ContractMethodHelper.encodedABI(byteArrayOf(), method.arguments).toRawHexString()
                // contractAddress receives the same base58 to string that was decoded into the
                // transfer address above.
                body.contractAddress = body.to
            }
            // Logged after the contract fields are filled, so the remote entry shows the body
            // exactly as it will be signed.
            App.remoteLogger.request("estimateFee", body)
            val apiKey = dexApiKeyManager.loadDexApiKey() ?: ""
            // Signing happens after the mutation, so parameter and contractAddress are part of the
            // signed JSON. As in estimateFee, it happens once, at call time.
            val signature = sign(body)
            return Single.create { emitter ->
                DexApi.public_().estimateFee(apiKey, signature, body)
                    .enqueue(handleResult(emitter))
            }
        }

        // The timestamp is stamped onto the caller's body inside sign's argument, so it is set
        // before serialization and refreshed on each subscription. The key is also read at
        // subscription.
        override fun apiAmlAddress(body: InputAmlDataObj): Single<AmlAddressResult> {
            return Single.create { emitter ->
                DexApi.public_().apiAmlAddress(
                    dexApiKeyManager.loadDexApiKey() ?: "",
                    sign(body.also { it.timestamp = System.currentTimeMillis() }),
                    body
                ).enqueue(handleResult(emitter))
            }
        }

        // Follows the same stamp-then-sign steps as apiAmlAddress, against the transaction
        // endpoint.
        override fun apiAmlTransaction(body: InputAmlDataObj): Single<AmlAddressResult> {
            return Single.create { emitter ->
                DexApi.public_().apiAmlTransaction(
                    dexApiKeyManager.loadDexApiKey() ?: "",
                    sign(body.also { it.timestamp = System.currentTimeMillis() }),
                    body
                ).enqueue(handleResult(emitter))
            }
        }

        // Follows the same stamp-then-sign steps as apiAmlAddress, against the exchange endpoint.
        override fun apiAmlExchange(body: InputAmlDataObj): Single<AmlAddressResult> {
            return Single.create { emitter ->
                DexApi.public_().apiAmlExchange(
                    dexApiKeyManager.loadDexApiKey() ?: "",
                    sign(body.also { it.timestamp = System.currentTimeMillis() }),
                    body
                ).enqueue(handleResult(emitter))
            }
        }

        // Sends only the stored key, with no body and no signature; isKycEnabled and initKyc do
        // the same.
        override fun apiKycForm(): Single<String> {
            return Single.create { emitter ->
                DexApi.public_().apiKycForm(
                    dexApiKeyManager.loadDexApiKey() ?: ""
                ).enqueue(handleResult(emitter))
            }
        }

        override fun isKycEnabled(): Single<KycP2PEnabledObj> {
            return Single.create { emitter ->
                DexApi.public_().isKycEnabled(
                    dexApiKeyManager.loadDexApiKey() ?: ""
                ).enqueue(handleResult(emitter))
            }
        }

        // initKyc calls DexApi's apiKyc endpoint.
        override fun initKyc(): Single<KycObj> {
            return Single.create { emitter ->
                DexApi.public_().apiKyc(
                    dexApiKeyManager.loadDexApiKey() ?: ""
                ).enqueue(handleResult(emitter))
            }
        }

        // Uses the same timestamp-then-sign pattern as the AML calls, applied to the statistics
        // request body.
        override fun getHystoryStatistics(body: InputStatisticsObj): Single<StatisticsObj> {
            return Single.create { emitter ->
                DexApi.public_().getHystoryStatistics(
                    dexApiKeyManager.loadDexApiKey() ?: "",
                    sign(body.also { it.timestamp = System.currentTimeMillis() }),
                    body
                ).enqueue(handleResult(emitter))
            }
        }

        // The rating body gets a fresh timestamp on each subscription before it is signed.
        override fun apiExchangeRating(body: InputRateObj): Single<String> {
            return Single.create { emitter ->
                DexApi.public_().apiExchangeRating(
                    dexApiKeyManager.loadDexApiKey() ?: "",
                    sign(body.also { it.timestamp = System.currentTimeMillis() }),
                    body
                ).enqueue(handleResult(emitter))
            }
        }

        override fun apiExchangerInfo(id: Long): Single<ExchangerInfoObj> {
            return Single.create { emitter ->
                val apiKey = dexApiKeyManager.loadDexApiKey() ?: ""
                // Built inside the block, so each subscription creates a new IdLong stamped with
                // the current time before it is signed.
                val idLong = IdLong(id).also { it.timestamp = System.currentTimeMillis() }
                DexApi.public_().apiExchangerInfo(
                    apiKey,
                    sign(idLong),
                    idLong
                ).enqueue(handleResult(emitter))
            }
        }
    }
}
