/*
 * Declares the network calls of the OTC package, covering Exolix, Dexpay and Mercuryo and a proxy
 * rate service. Each call returns an RxJava Single, which emits one parsed response or one error
 * per subscription. Most Mercuryo calls take an email, and some take values carried by earlier
 * responses, such as the transaction token that order creation needs.
 */
package org.jaltato.wallet.jaltato.exchange.otc.network

import io.reactivex.Single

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

import retrofit2.http.Body

interface IOtcNetworkManager {

    /**
     * Both Exolix rate calls take the same six parameters and return ExolixRatesObj; the amount is
     * passed as text, with a coin and a network given for each side.
     */
    fun exolixRatesGet(coinFrom: String,
                       networkFrom: String,
                       coinTo: String,
                       networkTo: String,
                       amount: String,
                       rateType: String): Single<ExolixRatesObj>

    fun exolixRatesSend(coinFrom: String,
                        networkFrom: String,
                        coinTo: String,
                        networkTo: String,
                        amount: String,
                        rateType: String): Single<ExolixRatesObj>

    fun sendExolixTx(@Body exolixTx: ExolixTx): Single<ExolixTxObj>

    /**
     * Dexpay rates are requested with a single DexPairId rather than separate currency strings.
     */
    fun dexpayRates(pair: DexPairId): Single<DexRatesObj>

    //MERCURYO
    fun mercuryoRates(amountFrom: String,
                      amountTo: String,
                      email: String,
                      from: String,
                      side: String,
                      to: String): Single<RatesObj>

    /**
     * Unlike mercuryoRates, this takes no email and returns a map from string keys to RatesObj, so
     * one request can yield several rate results.
     */
    fun proxyRates(amountFrom: String,
                   amountTo: String,
                   from: String,
                   side: String,
                   to: String): Single<HashMap<String, RatesObj>>

    /**
     * Takes no parameters and returns the same map shape as proxyRates.
     */
    fun proxyServices(): Single<HashMap<String, RatesObj>>

    fun mercuryoAuth(email: String): Single<String>

    /**
     * The trxToken parameter has the type of the trxToken field in a RatesObj's Data.
     */
    fun mercuryoCreate(address: String,
                       cardId: String,
                       email: String,
                       side: String,
                       trxToken: String): Single<CreateObj>

    /**
     * KYC verification and card adding both take success and failure URLs and return a plain
     * String rather than a model.
     */
    fun mercuryoVerifyKYC(email: String,
                          failureUrl: String,
                          successUrl: String): Single<String>

    fun mercuryoAddCard(email: String,
                        failureUrl: String,
                        initToken: String,
                        successUrl: String): Single<String>

    fun mercuryoCurrencies(email: String): Single<CurrenciesObj>

    fun mercuryoCards(email: String): Single<CardsObj>

    fun mercuryoCardLimits(email: String,
                           from: String,
                           side: String,
                           to: String): Single<CardLimitsObj>
    fun mercuryoInfo(email: String,
                     merchantId: String): Single<InfoObj>

    fun mercuryoPurchaseMethods(email: String,
                                side: String): Single<PurchaseMethodsObj>

    fun mercuryoUserData(email: String): Single<UserDataObj>
}
