/*
 * Each method passes its arguments unchanged to the matching OtcApi call and converts the Call
 * with toSingle under one log tag. A subscription clones the Call, so a Single may be retried or
 * subscribed again, and disposing it cancels the request. A network failure reaches subscribers as
 * its Throwable. An error body, or a successful response with no body, reaches them as
 * MyErrorMessage with the HTTP code.
 */
package org.jaltato.wallet.jaltato.exchange.otc.network

import com.google.gson.GsonBuilder
import io.reactivex.Single
import java.util.HashMap
import okhttp3.OkHttpClient
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.providers.Translator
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
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * IOtcNetworkManager over the OTC proxy API (OtcApi). The base URL defaults to BASE_URL + "otc/"
 * and must end with "/". Every method returns a cold Single: the request goes out on subscription.
 */
class OtcNetworkManager(
    baseUrl: String = Translator.getString(R.string.BASE_URL) + "otc/"
) : IOtcNetworkManager {

    /**
     * Retrofit and its own OkHttpClient are built once per instance, and every request passes
     * through App.versionInterceptor. Gson handles every type that Scalars does not, including the
     * HashMap replies.
     */
    private val api: OtcApi = Retrofit.Builder()
        // Scalars first, so endpoints answering with a plain String are read as raw text.
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder()
                .addInterceptor(App.versionInterceptor)
                .build()
        )
        .build()
        .create(OtcApi::class.java)

    /**
     * Quotes by the amount received: the value goes out as withdrawalAmount.
     */
    override fun exolixRatesGet(coinFrom: String, networkFrom: String, coinTo: String, networkTo: String,
                                amount: String, rateType: String): Single<ExolixRatesObj> =
        api.exolixRatesGet(coinFrom, networkFrom, coinTo, networkTo, amount, rateType).toSingle(TAG)

    /**
     * Quotes by the amount sent: the value goes out as amount.
     */
    override fun exolixRatesSend(coinFrom: String, networkFrom: String, coinTo: String, networkTo: String,
                                 amount: String, rateType: String): Single<ExolixRatesObj> =
        api.exolixRatesSend(coinFrom, networkFrom, coinTo, networkTo, amount, rateType).toSingle(TAG)

    /**
     * Creates the Exolix transaction from the serialized ExolixTx.
     */
    override fun sendExolixTx(exolixTx: ExolixTx): Single<ExolixTxObj> =
        api.sendExolixTx(exolixTx).toSingle(TAG)

    /**
     * The pair id is posted as JSON, and the reply is parsed into DexRatesObj.
     */
    override fun dexpayRates(pair: DexPairId): Single<DexRatesObj> =
        api.dexpayRates(pair).toSingle(TAG)

    /**
     * Both amounts are forwarded as given, with no formatting or checks here.
     */
    override fun mercuryoRates(amountFrom: String, amountTo: String, email: String, from: String,
                               side: String, to: String): Single<RatesObj> =
        api.mercuryoRates(amountFrom, amountTo, email, from, side, to).toSingle(TAG)

    /**
     * Emits one RatesObj per String key, as the proxy returns them.
     */
    override fun proxyRates(amountFrom: String, amountTo: String, from: String, side: String,
                            to: String): Single<HashMap<String, RatesObj>> =
        api.proxyRates(amountFrom, amountTo, from, side, to).toSingle(TAG)

    /**
     * Takes no input and returns the same map shape as proxyRates.
     */
    override fun proxyServices(): Single<HashMap<String, RatesObj>> =
        api.proxyServices().toSingle(TAG)

    /**
     * Read through the Scalars converter, so the Single emits the raw response text.
     */
    override fun mercuryoAuth(email: String): Single<String> =
        api.mercuryoAuth(email).toSingle(TAG)

    /**
     * Places the order with no checks here. The provider fragment calls it only after confirming
     * that the card id and trxToken are present.
     */
    override fun mercuryoCreate(address: String, cardId: String, email: String, side: String,
                                trxToken: String): Single<CreateObj> =
        api.mercuryoCreate(address, cardId, email, side, trxToken).toSingle(TAG)

    /**
     * Raw text like mercuryoAuth; the two URLs are forwarded unchanged.
     */
    override fun mercuryoVerifyKYC(email: String, failureUrl: String, successUrl: String): Single<String> =
        api.mercuryoVerifyKYC(email, failureUrl, successUrl).toSingle(TAG)

    /**
     * The reply is raw text, and initToken is forwarded as given.
     */
    override fun mercuryoAddCard(email: String, failureUrl: String, initToken: String,
                                 successUrl: String): Single<String> =
        api.mercuryoAddCard(email, failureUrl, initToken, successUrl).toSingle(TAG)

    /**
     * Currencies, cards, limits, info, purchase methods and user data are all GET requests that
     * carry the email.
     */
    override fun mercuryoCurrencies(email: String): Single<CurrenciesObj> =
        api.mercuryoCurrencies(email).toSingle(TAG)

    override fun mercuryoCards(email: String): Single<CardsObj> =
        api.mercuryoCards(email).toSingle(TAG)

    override fun mercuryoCardLimits(email: String, from: String, side: String, to: String): Single<CardLimitsObj> =
        api.mercuryoCardLimits(email, from, side, to).toSingle(TAG)

    override fun mercuryoInfo(email: String, merchantId: String): Single<InfoObj> =
        api.mercuryoInfo(email, merchantId).toSingle(TAG)

    override fun mercuryoPurchaseMethods(email: String, side: String): Single<PurchaseMethodsObj> =
        api.mercuryoPurchaseMethods(email, side).toSingle(TAG)

    override fun mercuryoUserData(email: String): Single<UserDataObj> =
        api.mercuryoUserData(email).toSingle(TAG)

    private companion object {
        // Tag for the Log.e lines that toSingle writes on failures and error responses.
        const val TAG = "OtcNetworkManager"
    }
}
