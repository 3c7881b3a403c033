/*
 * Holds the fields of an order-creation request, one mutable nullable property per JSON key named
 * in @SerializedName; every property starts null and the caller fills it before Gson writes the
 * object.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateOrder {
    @SerializedName("deposit_network_type")
    @Expose
    var depositNetworkType: String? = null
    @SerializedName("pair")
    @Expose
    var pair: String? = null
    /**
     * Amounts are strings, so Gson writes the digits exactly as set, with no floating-point
     * rounding.
     */
    @SerializedName("quoteOrderQty_requested")
    @Expose
    var quoteOrderQtyRequested: String? = null
    @SerializedName("request_id")
    @Expose
    var requestId: Long? = null
    @SerializedName("trade_order_side")
    @Expose
    var tradeOrderSide: Int? = null
    @SerializedName("trade_order_type")
    @Expose
    var tradeOrderType: Int? = null
    @SerializedName("volume_requested")
    @Expose
    var volumeRequested: String? = null
    @SerializedName("withdraw_address")
    @Expose
    var withdrawAddress: String? = null
    @SerializedName("withdraw_network_type")
    @Expose
    var withdrawNetworkType: String? = null
}
