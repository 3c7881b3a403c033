/*
 * Gson model of a quote response. Every field is nullable and starts null, so keys absent from the
 * JSON stay null. amountOut is read as a string and scaled by to.decimals when a quote is handled.
 */
package org.jaltato.wallet.modules.swap.wowmax.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuoteObj {
    @SerializedName("routes")
    @Expose
    var routes: List<Route>? = null

    @SerializedName("from")
    @Expose
    var from: From? = null

    @SerializedName("to")
    @Expose
    var to: To? = null

    @SerializedName("amountIn")
    @Expose
    var amountIn: String? = null

    @SerializedName("amountOut")
    @Expose
    var amountOut: String? = null

    @SerializedName("gasUnitsConsumed")
    @Expose
    var gasUnitsConsumed: Long? = null
}
