package org.jaltato.wallet.modules.swap.wowmax.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A token of a quote; decimals scale its amounts. */
class To {
    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("symbol")
    @Expose
    var symbol: String? = null

    @SerializedName("decimals")
    @Expose
    var decimals: Int? = null
}
