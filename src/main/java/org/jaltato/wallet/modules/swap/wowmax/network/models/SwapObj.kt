/*
 * Gson model of the swap endpoint response. from and amountIn are single values, while to and
 * amountOut are lists. value, data and contract are kept as raw strings, exactly as received.
 * Every field is nullable, so absent keys stay null.
 */
package org.jaltato.wallet.modules.swap.wowmax.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SwapObj {
    @SerializedName("from")
    @Expose
    var from: String? = null

    @SerializedName("to")
    @Expose
    var to: List<String>? = null

    @SerializedName("amountIn")
    @Expose
    var amountIn: String? = null

    @SerializedName("amountOut")
    @Expose
    var amountOut: List<String>? = null
    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("data")
    @Expose
    var data: String? = null

    @SerializedName("gasUnitsConsumed")
    @Expose
    var gasUnitsConsumed: Long? = null

    @SerializedName("contract")
    @Expose
    var contract: String? = null
}
