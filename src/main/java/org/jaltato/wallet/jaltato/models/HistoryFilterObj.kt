/*
 * Holds optional filter and sort criteria for history queries, which Gson maps to JSON under the
 * same key names. Each field starts null, and with Gson's default settings null fields are left
 * out of the output, so only the criteria that are set get written.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HistoryFilterObj {
    @SerializedName("amountInCoin1")
    @Expose
    var amountInCoin1: Double? = null

    @SerializedName("fromNetworkName")
    @Expose
    var fromNetworkName: String? = null

    @SerializedName("fromNetworkType")
    @Expose
    var fromNetworkType: String? = null

    @SerializedName("fromTicker")
    @Expose
    var fromTicker: String? = null

    @SerializedName("orderBy")
    @Expose
    var orderBy: String? = null

    @SerializedName("rating")
    @Expose
    var rating: Int? = null

    @SerializedName("toNetworkName")
    @Expose
    var toNetworkName: String? = null

    @SerializedName("toNetworkType")
    @Expose
    var toNetworkType: String? = null

    @SerializedName("toTicker")
    @Expose
    var toTicker: String? = null

}
