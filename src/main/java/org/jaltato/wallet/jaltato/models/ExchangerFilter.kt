/*
 * Carries filter, sort and paging values as a Gson-mapped object whose JSON keys match the
 * property names, with unset criteria left null. Only notSupportedCoins, page and size have
 * non-null defaults: an empty list, page 1 and 10 per page. The timestamp property alone lacks
 * @Expose, so a Gson instance built to require that annotation skips it when writing and reading
 * JSON. It still records when the object was created.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExchangerFilter {
    @Expose
    @SerializedName("amountInCoin1")
    var amountInCoin1: Double? = null

    @Expose
    @SerializedName("fromNetworkName")
    var fromNetworkName: String? = null

    @Expose
    @SerializedName("fromNetworkType")
    var fromNetworkType: String? = null

    @Expose
    @SerializedName("fromTicker")
    var fromTicker: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("orderBy")
    var orderBy: String? = null

    @Expose
    @SerializedName("rating")
    var rating: Int? = null

    @Expose
    @SerializedName("searchUserId")
    var searchUserId: Int? = null

    @Expose
    @SerializedName("sort")
    var sort: String? = null

    @Expose
    @SerializedName("toNetworkName")
    var toNetworkName: String? = null

    @Expose
    @SerializedName("toNetworkType")
    var toNetworkType: String? = null

    @Expose
    @SerializedName("toTicker")
    var toTicker: String? = null

    @Expose
    @SerializedName("userId")
    var userId: Int? = null

    @Expose
    @SerializedName("notSupportedCoins")
    var notSupportedCoins: List<String> = listOf()

    @Expose
    @SerializedName("page")
    var page: Int = 1

    @Expose
    @SerializedName("size")
    var size: Int = 10

    var timestamp: Long = System.currentTimeMillis()
}
