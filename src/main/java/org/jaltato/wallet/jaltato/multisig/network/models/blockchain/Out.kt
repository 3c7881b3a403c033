/*
 * Gson fills one Out for each element of a Tx's out array. It uses the same JSON keys as PrevOut
 * but is a separate type, and each field is null when its key is missing.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Out {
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
     * Typed List<Any>, so Gson decodes each element as a generic map of its JSON members rather
     * than as a SpendingOutpoint, the type PrevOut uses for the same key.
     */
    @SerializedName("spending_outpoints")
    @Expose
    var spendingOutpoints: List<Any>? = null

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
