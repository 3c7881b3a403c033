/*
 * Gson model of one min and max bound pair, both kept as text and nullable.
 */
package org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LimitsObj {

    @SerializedName("max")
    @Expose
    var max: String? = null

    @SerializedName("min")
    @Expose
    var min: String? = null

}
