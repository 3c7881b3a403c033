/*
 * Gson fills one of these for each spending_outpoints entry in PrevOut, reading only the tx_index
 * and n keys and ignoring any others.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SpendingOutpoint {
    @SerializedName("tx_index")
    @Expose
    var txIndex: Long? = null

    @SerializedName("n")
    @Expose
    var n: Int? = null
}
