/*
 * Describes one order as returned on creation: id, pair, amounts, deposit details and status,
 * filled by Gson from the matching JSON keys, with nested objects mapped to their own classes.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Order {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("pair")
    @Expose
    var pair: Pair? = null

    /**
     * Amount and fee values are strings so decimal digits stay as sent, with no floating-point
     * rounding.
     */
    @SerializedName("volume_processed")
    @Expose
    var volumeProcessed: String? = null

    @SerializedName("quoteOrderQty_processed")
    @Expose
    var quoteOrderQtyProcessed: String? = null

    /**
     * Typed Any, so Gson picks the runtime type from the JSON: a string stays String, a number
     * becomes Double, null stays null.
     */
    @SerializedName("quoteOrderQty_requested")
    @Expose
    var quoteOrderQtyRequested: Any? = null

    @SerializedName("rate_processed")
    @Expose
    var rateProcessed: String? = null

    @SerializedName("volume_requested")
    @Expose
    var volumeRequested: String? = null

    @SerializedName("deposit_currency")
    @Expose
    var depositCurrency: DepositCurrency? = null

    @SerializedName("deposit_network_type")
    @Expose
    var depositNetworkType: String? = null

    @SerializedName("fee_total_processed_usdt")
    @Expose
    var feeTotalProcessedUsdt: String? = null

    @SerializedName("amount_to_deposit")
    @Expose
    var amountToDeposit: String? = null

    @SerializedName("deposit_amount_received_minus_fee")
    @Expose
    var depositAmountReceivedMinusFee: String? = null

    /**
     * Held as Int; a JSON value with a fraction makes Gson throw.
     */
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("status_label")
    @Expose
    var statusLabel: String? = null

    @SerializedName("withdraw_amount_sent")
    @Expose
    var withdrawAmountSent: String? = null

    @SerializedName("deposit_destination")
    @Expose
    var depositDestination: DepositDestination? = null

}
