/*
 * Gson fills this from the prev_out object nested in an Input, using the same JSON keys as Out and
 * leaving missing ones null.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrevOut {
    @SerializedName("value")
    @Expose
    var value: Long? = null

    @SerializedName("script")
    @Expose
    var script: String? = null

    @SerializedName("tx_index")
    @Expose
    var txIndex: Long? = null

    @SerializedName("spent")
    @Expose
    var spent: Boolean? = null

    /**
     * Unlike Out, the elements are typed here, so each JSON entry becomes a SpendingOutpoint
     * carrying txIndex and n.
     */
    @SerializedName("spending_outpoints")
    @Expose
    var spendingOutpoints: List<SpendingOutpoint>? = null

    @SerializedName("n")
    @Expose
    var n: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("addr")
    @Expose
    var addr: String? = null
}
