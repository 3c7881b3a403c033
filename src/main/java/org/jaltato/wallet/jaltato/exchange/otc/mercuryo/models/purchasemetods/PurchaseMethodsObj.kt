/*
 * Gson wrapper pairing a response code with the list of purchase method Data entries; both stay
 * null when missing.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.purchasemetods

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PurchaseMethodsObj {

    @SerializedName("code")
    @Expose
    var code: String? = null

    @SerializedName("data")
    @Expose
    var data: List<Data>? = null

}
