/*
 * Gson model of one coin price record, tying a price to a coin by a numeric id and two string ids,
 * to a user, a CurrencyAggregator and a LastUpdated value. Every field is nullable, so keys
 * missing from the JSON stay null.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.jaltato.wallet.jaltato.models.exchanger.CurrencyAggregator

class Price {
    @Expose
    @SerializedName("price")
    var price: Double? = null

    @Expose
    @SerializedName("coinId")
    var coinId: Int? = null

    @Expose
    @SerializedName("coinPapricaId")
    var coinPapricaId: String? = null

    @Expose
    @SerializedName("lastUpdated")
    var lastUpdated: LastUpdated? = null

    @Expose
    @SerializedName("currencyAggregator")
    var currencyAggregator: CurrencyAggregator? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("coinGeckoId")
    var coinGeckoId: String? = null

    @Expose
    @SerializedName("userId")
    var userId: Int? = null
}
