/*
 * Maps lists of error strings, keyed like the request fields; a key absent from the reply leaves
 * its list null.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Errors {
    @SerializedName("currency_pair_id")
    @Expose
    private var currencyPairId: List<String>? = null

    @SerializedName("deposit_network_type")
    @Expose
    private var depositNetworkType: List<String>? = null

    @SerializedName("quoteOrderQty_requested")
    @Expose
    private var quoteOrderQtyRequested: List<String>? = null

    /**
     * Only this list can be read from outside the class; the private lists are still filled by
     * Gson through reflection.
     */
    @SerializedName("volume_requested")
    @Expose
    var volumeRequested: List<String>? = null
        private set

    @SerializedName("withdraw_network_type")
    @Expose
    private var withdrawNetworkType: List<String>? = null
}
