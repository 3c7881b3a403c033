/*
 * Gson model naming a token by network name, network type, ticker and token name. Any key missing
 * from the JSON leaves its field null.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CopyTradingModel {
    @Expose
    @SerializedName("networkName")
    var networkName: String? = null

    @Expose
    @SerializedName("networkType")
    var networkType: String? = null

    @Expose
    @SerializedName("ticker")
    var ticker: String? = null

    @Expose
    @SerializedName("tokenName")
    var tokenName: String? = null
}
