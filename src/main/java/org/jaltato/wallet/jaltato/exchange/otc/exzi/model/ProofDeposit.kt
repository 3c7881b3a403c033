/*
 * Pairs a request id with a transaction id as a two-key JSON object for Gson.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProofDeposit {
    @SerializedName("request_id")
    @Expose
    var requestId: Long? = null

    @SerializedName("txid")
    @Expose
    var txid: String? = null
}
