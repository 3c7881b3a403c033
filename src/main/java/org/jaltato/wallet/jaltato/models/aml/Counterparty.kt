/*
 * Gson model mapping snake_case fiat amount keys to camelCase Doubles; its "signals" key parses as
 * SignalsObj, not the Signals type that Data uses.
 */
package org.jaltato.wallet.jaltato.models.aml

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Counterparty {
    @Expose
    @SerializedName("address")
    var address: String? = null

    @Expose
    @SerializedName("received_fiat_amount")
    var receivedFiatAmount: Double? = null

    @Expose
    @SerializedName("sent_fiat_amount")
    var sentFiatAmount: Double? = null

    @Expose
    @SerializedName("signals")
    var signals: SignalsObj? = null
}
