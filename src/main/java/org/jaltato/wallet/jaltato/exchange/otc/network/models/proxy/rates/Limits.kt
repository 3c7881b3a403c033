/*
 * Gson model wrapping a map from string keys to LimitsObj min and max bounds, null when absent.
 */
package org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashMap

class Limits {

    @SerializedName("currenciesLimits")
    @Expose
    var currenciesLimits: HashMap<String, LimitsObj>? = null

}
