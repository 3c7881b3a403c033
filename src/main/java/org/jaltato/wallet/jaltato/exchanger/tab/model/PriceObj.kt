/*
 * Gson-mapped price record: the price as a BigDecimal, identifiers for external price sources and
 * a CurrencyAggregator value.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.jaltato.wallet.jaltato.models.exchanger.CurrencyAggregator

class PriceObj {

    @Expose
    @SerializedName("currencyAggregator")
    var currencyAggregator: CurrencyAggregator? = null

    @Expose
    @SerializedName("coinPapricaId")
    var coinPapricaId: String? = null

    @Expose
    @SerializedName("coinGeckoId")
    var coinGeckoId: String? = null

    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @Expose
    @SerializedName("lastUpdated")
    var lastUpdated: String? = null

    /**
     * BigDecimal avoids the rounding a Double would bring when Gson reads the JSON number.
     */
    @Expose
    @SerializedName("price")
    var price: BigDecimal? = null
}
