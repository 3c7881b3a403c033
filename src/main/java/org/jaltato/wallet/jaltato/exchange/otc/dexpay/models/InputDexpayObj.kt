/*
 * Gson model of an exchange request. amountFrom and rate are Int, so they cannot hold fractional
 * values, and each field stays null until set.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InputDexpayObj {
    @SerializedName("amountFrom")
    @Expose
    var amountFrom: Int? = null
    @SerializedName("rate")
    @Expose
    var rate: Int? = null
    @SerializedName("addressTo")
    @Expose
    var addressTo: String? = null
    @SerializedName("exchangeId")
    @Expose
    var exchangeId: String? = null
}
