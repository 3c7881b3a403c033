/*
 * Gson-mapped coin description; each field is filled from the JSON key named in its annotation and
 * stays null when that key is absent.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CoinModel {

    @Expose
    @SerializedName("ticker")
    var ticker: String? = null

    @Expose
    @SerializedName("uuid")
    var uuid: String? = null

    @Expose
    @SerializedName("networkType")
    var networkType: String? = null

    @Expose
    @SerializedName("networkName")
    var networkName: String? = null

    @Expose
    @SerializedName("networkId")
    var networkId: Int? = null

    @Expose
    @SerializedName("tokenName")
    var tokenName: String? = null

    @Expose
    @SerializedName("id")
    var id: Long? = null

    /**
     * Parsed as a nested PriceObj object, not as a plain number.
     */
    @Expose
    @SerializedName("price")
    var price: PriceObj? = null
}
