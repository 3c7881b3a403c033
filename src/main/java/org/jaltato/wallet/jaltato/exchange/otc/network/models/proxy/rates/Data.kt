/*
 * Gson model for the payload of a RatesObj: a rate with an amount in one currency and a fiat
 * amount, per-currency limits and a trxToken, all nullable.
 */
package org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashMap

class Data {

    @SerializedName("amount")
    @Expose
    var amount: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    /**
     * Fee, subtotal and total arrive as JSON objects decoded into string-to-string maps, so their
     * keys come from the response rather than the code.
     */
    @SerializedName("fee")
    @Expose
    var fee: HashMap<String, String>? = null

    @SerializedName("fiat_amount")
    @Expose
    var fiatAmount: String? = null

    @SerializedName("fiat_currency")
    @Expose
    var fiatCurrency: String? = null

    @SerializedName("limits")
    @Expose
    var limits: Limits? = null

    @SerializedName("rate")
    @Expose
    var rate: String? = null

    @SerializedName("subtotal")
    @Expose
    var subtotal: HashMap<String, String>? = null

    @SerializedName("total")
    @Expose
    var total: HashMap<String, String>? = null

    @SerializedName("trx_token")
    @Expose
    var trxToken: String? = null

}
