/*
 * Gson model of a list response whose data holds Datum entries, alongside next, prev, status and
 * total, all kept as nullable strings.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InfoObj {

    @SerializedName("data")
    @Expose
    var data: List<Datum>? = null

    @SerializedName("next")
    @Expose
    var next: String? = null

    @SerializedName("prev")
    @Expose
    var prev: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("total")
    @Expose
    var total: String? = null

}
