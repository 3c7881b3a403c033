/*
 * Gson model for one purchase method: a title, a payment alias and a list of currency strings,
 * each left null when absent.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.purchasemetods

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {

    @SerializedName("currencies")
    @Expose
    var currencies: List<String>? = null

    @SerializedName("payment_alias")
    @Expose
    var paymentAlias: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

}
