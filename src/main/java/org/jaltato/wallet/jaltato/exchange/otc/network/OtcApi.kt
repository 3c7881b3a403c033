/*
 * Declares every OTC proxy request as a Retrofit Call, which OtcNetworkManager wraps into a
 * Single. Retrofit picks the converter from the return type: Call<String> endpoints yield raw text
 * and the rest are parsed by Gson. Retrofit URL-encodes query values and still sends an empty
 * String as an empty parameter; only null would drop it, and the non-null types rule that out. The
 * Mercuryo calls identify the user by the email query.
 */
package org.jaltato.wallet.jaltato.exchange.otc.network

import java.util.HashMap
import org.jaltato.wallet.jaltato.exchange.otc.dexpay.models.DexPairId
import org.jaltato.wallet.jaltato.exchange.otc.dexpay.models.DexRatesObj
import org.jaltato.wallet.jaltato.exchange.otc.exolix.ExolixRatesObj
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTx
import org.jaltato.wallet.jaltato.exchange.otc.exolix.models.ExolixTxObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cardlimits.CardLimitsObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.create.CreateObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.currencies.CurrenciesObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.info.InfoObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.purchasemetods.PurchaseMethodsObj
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.userdata.UserDataObj
import org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates.RatesObj
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints of the OTC proxy (exolix, dexpay, mercuryo and the aggregated proxy rates).
 * Paths are relative to the OTC base URL that OtcNetworkManager is built with.
 */
interface OtcApi {

    // Exolix: "send" quotes the amount the user sends, "get" the amount the user receives.
    @GET("exolix/rate")
    fun exolixRatesSend(@Query("coinFrom") coinFrom: String,
                        @Query("networkFrom") networkFrom: String,
                        @Query("coinTo") coinTo: String,
                        @Query("networkTo") networkTo: String,
                        @Query("amount") amount: String,
                        @Query("rateType") rateType: String): Call<ExolixRatesObj>

    /**
     * Same path as exolixRatesSend; only the query name of the amount differs, withdrawalAmount
     * instead of amount.
     */
    @GET("exolix/rate")
    fun exolixRatesGet(@Query("coinFrom") coinFrom: String,
                       @Query("networkFrom") networkFrom: String,
                       @Query("coinTo") coinTo: String,
                       @Query("networkTo") networkTo: String,
                       @Query("withdrawalAmount") amount: String,
                       @Query("rateType") rateType: String): Call<ExolixRatesObj>

    /**
     * Gson serializes the transaction object to JSON, and the reply is parsed into ExolixTxObj.
     */
    @Headers("Content-Type: application/json")
    @POST("exolix/transactions")
    fun sendExolixTx(@Body exolixTx: ExolixTx): Call<ExolixTxObj>

    /**
     * Rates are requested by posting the pair as JSON, not through query values.
     */
    @Headers("Content-Type: application/json")
    @POST("dexpay/rates")
    fun dexpayRates(@Body pair: DexPairId): Call<DexRatesObj>

    /**
     * Both amounts go out together with side. The answer is a single RatesObj, the same type that
     * proxyRates returns under each map key.
     */
    @GET("mercuryo/rates")
    fun mercuryoRates(@Query("amountFrom") amountFrom: String,
                      @Query("amountTo") amountTo: String,
                      @Query("email") email: String,
                      @Query("from") from: String,
                      @Query("side") side: String,
                      @Query("to") to: String): Call<RatesObj>

    /**
     * The JSON object in the reply is parsed into a map from String keys to RatesObj; an empty
     * object gives an empty map.
     */
    @GET("proxy/rates")
    fun proxyRates(@Query("amountFrom") amountFrom: String,
                   @Query("amountTo") amountTo: String,
                   @Query("from") from: String,
                   @Query("side") side: String,
                   @Query("to") to: String): Call<HashMap<String, RatesObj>>

    /**
     * Takes no parameters and returns the same map shape as proxyRates.
     */
    @GET("proxy/services")
    fun proxyServices(): Call<HashMap<String, RatesObj>>

    /**
     * A POST whose only input is the email query. It has no body, and the reply is read as raw
     * text.
     */
    @POST("mercuryo/auth")
    fun mercuryoAuth(@Query("email") email: String): Call<String>

    /**
     * All five values travel as query parameters of a POST with no body. The CreateObj reply holds
     * data, whose redirect_url the provider fragment opens.
     */
    @POST("mercuryo/create")
    fun mercuryoCreate(@Query("address") address: String,
                       @Query("cardId") cardId: String,
                       @Query("email") email: String,
                       @Query("side") side: String,
                       @Query("trxToken") trxToken: String): Call<CreateObj>

    /**
     * Returns raw text. The failure and success URLs are sent as query values, which Retrofit
     * encodes.
     */
    @GET("mercuryo/kyc")
    fun mercuryoVerifyKYC(@Query("email") email: String,
                          @Query("failureUrl") failureUrl: String,
                          @Query("successUrl") successUrl: String): Call<String>

    /**
     * Like mercuryoVerifyKYC with initToken added; the reply is raw text.
     */
    @GET("mercuryo/cards/add")
    fun mercuryoAddCard(@Query("email") email: String,
                        @Query("failureUrl") failureUrl: String,
                        @Query("initToken") initToken: String,
                        @Query("successUrl") successUrl: String): Call<String>

    @GET("mercuryo/currencies")
    fun mercuryoCurrencies(@Query("email") email: String): Call<CurrenciesObj>

    /**
     * Parsed into CardsObj, the type the provider fragment reads for its card footer and bank-card
     * dialog.
     */
    @GET("mercuryo/cards")
    fun mercuryoCards(@Query("email") email: String): Call<CardsObj>

    /**
     * Limits depend on the pair and the side as well as the email.
     */
    @GET("mercuryo/cards/limits")
    fun mercuryoCardLimits(@Query("email") email: String,
                           @Query("from") from: String,
                           @Query("side") side: String,
                           @Query("to") to: String): Call<CardLimitsObj>

    @GET("mercuryo/info")
    fun mercuryoInfo(@Query("email") email: String,
                     @Query("merchantId") merchantId: String): Call<InfoObj>

    @GET("mercuryo/purchase-methods")
    fun mercuryoPurchaseMethods(@Query("email") email: String,
                                @Query("side") side: String): Call<PurchaseMethodsObj>

    /**
     * Parsed into UserDataObj, from the same package as the Data that holds kyc1Status and
     * kyc2Status.
     */
    @GET("mercuryo/user-data")
    fun mercuryoUserData(@Query("email") email: String): Call<UserDataObj>
}
