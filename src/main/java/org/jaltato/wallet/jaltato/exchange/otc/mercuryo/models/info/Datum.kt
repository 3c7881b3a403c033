/*
 * Gson model for one entry in the list that InfoObj's data field carries; every field is a
 * nullable String filled from the JSON key named in its SerializedName.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Datum {

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    /**
     * Amounts, fee and total stay as text, so any arithmetic needs parsing first and must handle
     * null when the key is absent.
     */
    @SerializedName("crypto_amount")
    @Expose
    var cryptoAmount: String? = null

    @SerializedName("crypto_currency")
    @Expose
    var cryptoCurrency: String? = null

    @SerializedName("fee")
    @Expose
    var fee: String? = null

    @SerializedName("fiat_amount")
    @Expose
    var fiatAmount: String? = null

    @SerializedName("fiat_currency")
    @Expose
    var fiatCurrency: String? = null

    @SerializedName("merchant_transaction_id")
    @Expose
    var merchantTransactionId: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("total_amount")
    @Expose
    var totalAmount: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

}
