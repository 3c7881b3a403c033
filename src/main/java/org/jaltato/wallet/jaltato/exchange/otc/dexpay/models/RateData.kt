/*
 * Gson model of one rate quote. rate and rate_f stay strings as received, fetchedAt is a nullable
 * Long, and every field is null until parsed.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RateData {
    @SerializedName("rate")
    @Expose
    var rate: String? = null
    @SerializedName("rate_f")
    @Expose
    var rateF: String? = null
    @SerializedName("fetchedAt")
    @Expose
    var fetchedAt: Long? = null
}
