/*
 * Declares the HTTP contract for the exchange backend and builds working clients for it. Each
 * method is one request: its annotations fix the path and the JSON and platform headers, and the
 * caller passes the API key and, for most writes, a signature header as arguments. The companion
 * object turns the interface into proxies through signed() and public_(). Both share the same
 * converters and base URL and differ only in the OkHttp client, so whether SignedInterceptor runs
 * depends on which factory built the proxy, not on the method called. Methods returning Call send
 * nothing until the caller executes or enqueues them.
 */
package org.jaltato.wallet.jaltato.network

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import io.taldano.marketkit.models.CoinPriceResponse
import io.reactivex.Single
import java.math.BigInteger
import okhttp3.OkHttpClient
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchange.p2p.info.models.ExchangerInfoObj
import org.jaltato.wallet.jaltato.exchange.rating.InputRateObj
import org.jaltato.wallet.jaltato.exchanger.profile.SessionObj
import org.jaltato.wallet.jaltato.exchanger.tab.model.TransactionsObj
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
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface DexApi {

    /** #############   MarketKit  ######################### **/
    @POST("public/price/by/uuids")
    fun getCoinPrices(@Body uids: List<String>): Single<List<CoinPriceResponse>>

/** #############   Authorization  ######################### **/
    @POST("public/auth")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun publicAuth(@Body exchanger: PublicAuth): Call<PublicAuthObj>

    /**
     * ScalarsConverterFactory is registered before Gson, so the Boolean reply is read as plain
     * text: "true", in any case, gives true and any other text gives false. hashWallet goes out
     * URL-encoded as the mnemonicHash query value.
     */
    @GET("public/exchanger/is/active/by/mnemonicHash")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun isActiveByMnemonicHash(
        @Header("X-API-KEY") uuid: String,
        @Query("mnemonicHash") hashWallet: String
    ): Call<Boolean>

    /**
     * Unlike the two Boolean checks, this reply is an object, so Gson parses it into
     * ActiveBySessionObj. Scalars only covers strings, primitives and their boxed forms.
     */
    @GET("public/exchanger/is/active/by/session")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun isActiveBySession(
        @Header("X-API-KEY") uuid: String,
        @Query("session") token: String
    ): Call<ActiveBySessionObj>

    /**
     * The Long is written as its decimal text, so 42 becomes ?userId=42. The Boolean reply goes
     * through the scalars converter, as in isActiveByMnemonicHash.
     */
    @GET("public/exchanger/is/active")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun isActiveBySettings(
        @Header("X-API-KEY") uuid: String,
        @Query("userId") userId: Long
    ): Call<Boolean>

/** #############   Settings Exchanger  ######################### **/
    @GET("api/exchanger/settings")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getExchangerSettingsList(
        @Header("X-API-KEY") uuid: String
    ): Call<List<ExchangerSettingObj>>

    /**
     * List replies like this one are parsed by Gson from a JSON array, so an empty array gives an
     * empty list.
     */
    @GET("api/exchanger/directions")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getExchangerPairsList(
        @Header("X-API-KEY") uuid: String
    ): Call<List<PairsExchangerObj>>

    @GET("api/exchanger/reserve")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getExchangerReserves(
        @Header("X-API-KEY") uuid: String
    ): Call<List<ReserveObj>>

    /**
     * Returns the same ExchangerStatus type that updateExchangeStatus posts, so an item read here
     * can be changed and sent back.
     */
    @GET("api/exchanger/settings/status")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getExchangerSettingsStatus(
        @Header("X-API-KEY") uuid: String
    ): Call<List<ExchangerStatus>>

    /**
     * currencies is one String, so it travels as a single query parameter rather than as repeated
     * ones. nameFrom and nameTo are sent alongside it.
     */
    @GET("api/coin-pairs/by/currency-and-pair")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun currencyAndPair(
        @Header("X-API-KEY") uuid: String,
        @Query(value = "currencies") currencies: String,
        @Query(value = "nameFrom") nameFrom: String,
        @Query(value = "nameTo") nameTo: String
    ): Call<CoinPair>

    /**
     * Takes the same nameFrom and nameTo as currencyAndPair but has no currencies filter, and
     * returns CurrenciesByPairObj instead of CoinPair.
     */
    @GET("api/coin-pairs/currencies/by/pair")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun currenciesByPair(
        @Header("X-API-KEY") uuid: String,
        @Query(value = "nameFrom") nameFrom: String,
        @Query(value = "nameTo") nameTo: String
    ): Call<CurrenciesByPairObj>

    /**
     * The signature header value comes from the caller, not from this interface. The body is
     * serialized by Gson because ExchangerSettingObj is not a scalar type.
     */
    @POST("api/exchanger/save/settings")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun saveSettingsExchanger(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body settings: ExchangerSettingObj
    ): Call<SaveSettingObj>

    /**
     * Call<String> replies pass through ScalarsConverterFactory, so the raw body text comes back
     * unparsed even when it is JSON. The setting is named by an IdInt body.
     */
    @POST("api/exchanger/delete/setting")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun removeSettingExchanger(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body body: IdInt
    ): Call<String>

    /**
     * Posts an ExchangerStatus body and gets the raw text reply back.
     */
    @POST("api/exchanger/status")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun updateExchangeStatus(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body body: ExchangerStatus
    ): Call<String>

/** #############   Exchange  ######################### **/
    @GET("api/exchange/active")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun exchangeActive(
        @Header("X-API-KEY") uuid: String
    ): Call<List<ExchangeObj>>

    /**
     * The three create methods take the same NewExchange body and return ExchangeCreatedObj; only
     * the path differs. The caller therefore chooses the endpoint by which sides of the exchange
     * are crypto and which are fiat.
     */
    @POST("api/exchange/create/crypto/crypto")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun createCryptoCrypto(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body newExchange: NewExchange
    ): Call<ExchangeCreatedObj>

    /**
     * Same body and result as createCryptoCrypto, sent to the fiat-to-crypto path.
     */
    @POST("api/exchange/create/fiat/crypto")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun createFiatCrypto(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body newExchange: NewExchange
    ): Call<ExchangeCreatedObj>

    /**
     * Same body and result as createCryptoCrypto, sent to the crypto-to-fiat path.
     */
    @POST("api/exchange/create/crypto/fiat")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun createCryptoFiat(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body newExchange: NewExchange
    ): Call<ExchangeCreatedObj>

    /**
     * Here the exchange id is a String query value, while most other id-based calls post an Id,
     * IdInt or IdLong body. The leading slash resolves the path from the host root.
     */
    @GET("/api/exchange/byId")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getExchangeById(
        @Header("X-API-KEY") uuid: String,
        @Query("id") id: String
    ): Call<ExchangeObj>

    /**
     * The filter is an object, so it travels as a POST body instead of query parameters. The reply
     * is a list of ExchangeObj.
     */
    @POST("api/exchange/filter")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getExchangeFilter(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body filter: ExchangeFilter
    ): Call<List<ExchangeObj>>

    /**
     * Leading slash, so this resolves from the host root like getExchangeById.
     */
    @POST("/api/exchange/rating")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun apiExchangeRating(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body data: InputRateObj
    ): Call<String>

    /**
     * The client-side crypto step carries a full ClientSendCrypto body. Its fiat counterparts
     * below send only an Id.
     */
    @POST("api/exchange/client/send/crypto")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun sendClientCryptoTx(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body tx: ClientSendCrypto
    ): Call<String>

    /**
     * Only the exchange Id is posted. The reply is raw text.
     */
    @POST("api/exchange/client/send/fiat")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun sendClientFiatTx(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body id: Id
    ): Call<String>

    /**
     * Same Id body as sendClientFiatTx, sent to the confirm path.
     */
    @POST("api/exchange/client/confirm/fiat")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun clientConfirmFiatTx(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body id: Id
    ): Call<String>

    /**
     * The exchanger side of the fiat step, with an ExchangerSendFiat body.
     */
    @POST("api/exchange/exchanger/send/fiat")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun sendExchangerFiatTx(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body tx: ExchangerSendFiat
    ): Call<String>

    /**
     * The exchanger side of the crypto step, with an ExchangerSendCrypto body.
     */
    @POST("api/exchange/exchanger/send/crypto")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun sendExchangerCryptoTx(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body tx: ExchangerSendCrypto
    ): Call<String>

    /**
     * Cancelling from the exchanger side needs only the exchange Id.
     */
    @POST("api/exchange/exchanger/cancel/transaction")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun exchangerCancelTx(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body tx: Id
    ): Call<String>

    /**
     * Same Id body as exchangerCancelTx, sent to the client cancel path.
     */
    @POST("api/exchange/client/cancel/transaction")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun clientCancelTransaction(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body tx: Id
    ): Call<String>

    /**
     * Opens a dispute by Id and returns the reply as raw text.
     */
    @POST("api/exchange/dispute")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun exchangerDisputeTx(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body tx: Id
    ): Call<String>

    /**
     * SendSafe is shared with sendExchangerSafe and createDexpayPaymentExchange. Those three
     * differ only in path.
     */
    @POST("api/exchange/client/send/safe")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun sendClientSafe(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body tx: SendSafe
    ): Call<String>

    /**
     * The exchanger counterpart of sendClientSafe, with the same body type.
     */
    @POST("api/exchange/exchanger/send/safe")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun sendExchangerSafe(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body tx: SendSafe
    ): Call<String>

    /**
     * The filter is posted as a body. The reply is a list of ExchangerObj.
     */
    @POST("api/exchanger/filter")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getExchangerFilter(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body filter: ExchangerFilter
    ): Call<List<ExchangerObj>>

    /**
     * Posts the same IdLong as apiExchangerInfo but gets an ExchangerObj back rather than
     * ExchangerInfoObj.
     */
    @POST("api/exchanger/filter/byId")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getExchangerObjById(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body idUser: IdLong
    ): Call<ExchangerObj>

    /**
     * Same IdLong body as getExchangerObjById, with a different reply shape.
     */
    @POST("api/exchanger/info")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun apiExchangerInfo(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body idUser: IdLong
    ): Call<ExchangerInfoObj>

    /**
     * BigInteger is not among the scalar types, so Gson converts the reply. A JSON number such as
     * 21000 becomes BigInteger 21000, and larger values are not limited to Long's range.
     */
    @POST("api/fee/estimate")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun estimateFee(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body request: InputDataObj
    ): Call<BigInteger>

    /**
     * The path comes from the url argument on each call. An absolute URL replaces BASE_URL
     * entirely, and a relative one resolves against it. No API key is sent. The reply is a Gson
     * JsonObject tree that the caller reads by field name. The proxy's client interceptors still
     * apply to this URL.
     */
    @POST
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getCopyTradingReg(
        @Url url: String,
        @Header("signature") sign: String,
        @Body body: CopyTradingRequest
    ): Call<JsonObject>

    /**
     * Same SendSafe body as the send-safe endpoints, sent to the payment path, with a raw text
     * reply.
     */
    @POST("api/payment/exchange")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun createDexpayPaymentExchange(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body body: SendSafe
    ): Call<String>

    /**
     * Posts a VerifyReserve body and receives a list of TransactionsObj.
     */
    @POST("api/exchange/exchanger/verify/reserve")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun exchangerVerifyReserve(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body verifyReserve: VerifyReserve
    ): Call<List<TransactionsObj>>

    /**
     * Leading slash, so this resolves from the host root.
     */
    @POST("/api/statistics")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getHystoryStatistics(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body body: InputStatisticsObj
    ): Call<StatisticsObj>




    /** #############   Session  ######################### **/
    @GET("/api/user/sessions")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getUserSessions(
        @Header("X-API-KEY") uuid: String
    ): Call<List<SessionObj>>

    /**
     * Accepts the same SessionObj type that getUserSessions returns, and sends the whole object as
     * JSON.
     */
    @POST("/api/user/session/set/name")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun editSessionName(
        @Header("X-API-KEY") uuid: String,
        @Body session: SessionObj
    ): Call<String>

    /**
     * Sends both a DexRequest body and a query id that names the session, so id 7 adds ?id=7 to
     * the path.
     */
    @POST("/api/user/delete/session")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun deleteSessionById(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body dexRequest: DexRequest,
        @Query("id") id: Long
    ): Call<String>

/** #############   Profile Exchanger  ######################### **/
    @POST("api/user/activate")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun startExchangerActivate(
        @Header("X-API-KEY") uuid: String,
        @Query("force") force: Boolean,
        @Header("signature") sign: String,
        @Body dexRequest: DexRequest
    ): Call<String>

    /**
     * Returns ProfileObj, the same type editDexExchanger posts.
     */
    @GET("api/user/current")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun getDexExchangerInfo(
        @Header("X-API-KEY") uuid: String
    ): Call<ProfileObj>

    /**
     * stopExchanger, deleteExchanger, deleteAvatar and startExchangerActivate all post a
     * DexRequest body; only the path differs. startExchangerActivate also adds a force query flag.
     */
    @POST("api/user/offline")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun stopExchanger(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body dexRequest: DexRequest
    ): Call<String>

    /**
     * The whole ProfileObj is serialized as the body.
     */
    @POST("api/user/update")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun editDexExchanger(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body profileObj: ProfileObj
    ): Call<String>

    /**
     * Posts a DexRequest body to the user delete path.
     */
    @POST("api/user/delete")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun deleteExchanger(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body dexRequest: DexRequest
    ): Call<String>

/** #############   Avatar  ######################### **/
    @POST("api/user/save/avatar")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun saveAvatar(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body avatar: Avatar
    ): Call<String>

    /**
     * Removal posts a DexRequest rather than an Avatar.
     */
    @POST("api/user/delete/avatar")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun deleteAvatar(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body dexRequest: DexRequest
    ): Call<String>

/** #############   Media  ######################### **/
    @POST("api/chat/save")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun saveMedia(
        @Header("X-API-KEY") uuid: String,
        @Header("signature") sign: String,
        @Body body: MediaSave
    ): Call<String>

/** #############   Kyc  ######################### **/
    @GET("api/kyc")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun apiKyc(@Header("X-API-KEY") uuid: String
    ): Call<KycObj>

    /**
     * The form comes back as raw text through the scalars converter.
     */
    @GET("api/kyc/form")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun apiKycForm(@Header("X-API-KEY") uuid: String
    ): Call<String>

    /**
     * Although the path is under public/, this call still sends the API key header.
     */
    @GET("public/settings")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun isKycEnabled(@Header("X-API-KEY") uuid: String
    ): Call<KycP2PEnabledObj>


/** #############   AML  ######################### **/
    @POST("api/aml/address")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun apiAmlAddress(@Header("X-API-KEY") uuid: String, @Header("signature") sign: String, @Body data: InputAmlDataObj
    ): Call<AmlAddressResult>

    /**
     * The three AML calls share the InputAmlDataObj body and the AmlAddressResult reply. This one
     * alone uses a leading slash and resolves from the host root.
     */
    @POST("/api/aml/exchange")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun apiAmlExchange(@Header("X-API-KEY") uuid: String, @Header("signature") sign: String, @Body data: InputAmlDataObj
    ): Call<AmlAddressResult>

    /**
     * Same body and reply as apiAmlAddress, sent to the transaction path.
     */
    @POST("api/aml/transaction")
    @Headers("Content-Type: application/json", "platform: ANDROID")
    fun apiAmlTransaction(@Header("X-API-KEY") uuid: String, @Header("signature") sign: String, @Body data: InputAmlDataObj
    ): Call<AmlAddressResult>

    /**
     * These values are created once, when the companion is first used. Every proxy from the same
     * factory then shares one client and its connection pool.
     */
    companion object {
        // It is public so other code reaches the same instance that SignedInterceptor was given.
        val validate = Validate()
        // Application interceptors run in the order they were added. SignedInterceptor therefore
        // gets each request before App.versionInterceptor changes it.
        private val okHttpClientSigned: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(SignedInterceptor(validate))
            .addInterceptor(App.versionInterceptor)
            .build()

        // This client has the version interceptor only, so requests from public_() proxies never
        // pass through SignedInterceptor.
        private val okHttpClientPublic: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(App.versionInterceptor)
            .build()

        // The URL is built by plain concatenation, not by Retrofit, so BASE_URL must end with "/".
        // For example, base B and code "abc" give B + "public/image/abc", with qrCode inserted
        // unencoded.
        fun imageQr(qrCode: String): String = "${Translator.getString(R.string.BASE_URL)}public/image/$qrCode"

        // Builds a new Retrofit and proxy on every call, reading BASE_URL at that moment.
        // Retrofit.Builder.baseUrl throws IllegalArgumentException when that URL's path does not
        // end in "/".
        fun signed(): DexApi {
            // A default Gson uses field names as JSON keys and leaves null fields out when
            // serializing.
            val gson = GsonBuilder().create()
            // Retrofit asks converter factories in registration order, and Gson accepts any type.
            // Putting Scalars first makes String and Boolean bodies and replies plain text; with
            // the order reversed, a Call<String> would expect a quoted JSON string.
            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Translator.getString(R.string.BASE_URL))
                .client(okHttpClientSigned)
                .build()
                .create(DexApi::class.java)
        }

        // Same as signed() except for the client, so the interface methods are identical and only
        // the SignedInterceptor step is missing.
        fun public_(): DexApi {
            val gson = GsonBuilder().create()

            // The converter order matches signed(), so scalar replies are read the same way from
            // either proxy.
            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Translator.getString(R.string.BASE_URL))
                .client(okHttpClientPublic)
                .build()
                .create(DexApi::class.java)
        }
    }
}
