/*
 * Gson-mapped description of a reserve coin, covering its network, ticker, token name, price and
 * aggregator, with a custom hash and a fiat check on the network name.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.jaltato.wallet.jaltato.models.exchanger.CurrencyAggregator

class ReserveCoin {

    @Expose
    @SerializedName("currencyAggregator")
    var currencyAggregator: CurrencyAggregator? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("networkId")
    var networkId: Int? = null

    @Expose
    @SerializedName("networkName")
    var networkName: String? = null

    @Expose
    @SerializedName("networkType")
    var networkType: String? = null

    @Expose
    @SerializedName("price")
    var price: Double? = null

    @Expose
    @SerializedName("ticker")
    var ticker: String? = null

    @Expose
    @SerializedName("tokenName")
    var tokenName: String? = null

    @Expose
    @SerializedName("uuid")
    var uuid: String? = null

    /**
     * Adds the hash codes of ticker, networkType and id, counting null as 0, and Int addition
     * wraps on overflow. Example: id 5 with null ticker and networkType gives 5, since an Int
     * hashes to its own value.
     */
    override fun hashCode(): Int {
        var hash = 0
        hash += (ticker?.hashCode() ?: 0) + (networkType?.hashCode() ?: 0) + (id?.hashCode() ?: 0)
        return hash
    }

    /**
     * True only when networkName matches "fiat" ignoring case, so "FIAT" counts; a null
     * networkName gives false.
     */
    val isFiat: Boolean
        get() = networkName.equals("fiat", ignoreCase = true)
}
