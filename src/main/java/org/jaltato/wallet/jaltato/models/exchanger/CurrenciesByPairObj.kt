/*
 * Holds the aggregator list and a lowestPrice that are read from JSON; both stay null when the
 * JSON lacks them.
 */
package org.jaltato.wallet.jaltato.models.exchanger

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class CurrenciesByPairObj {
    @Expose
    @SerializedName("aggregators")
    var aggregators: List<CurrencyAggregators>? = null
    @Expose
    @SerializedName("lowestPrice")
    var lowestPrice: BigDecimal? = null
}
