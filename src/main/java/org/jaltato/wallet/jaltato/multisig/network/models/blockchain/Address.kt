/*
 * Gson fills this from one JSON address entry, binding each field to its @SerializedName key. An
 * absent key leaves its field null, and since every field carries @Expose, all are read even by a
 * Gson set to exclude unexposed fields.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Address {
    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("final_balance")
    @Expose
    var finalBalance: Long? = null

    /**
     * JvmName fixes the Java accessors as getnTx and setnTx instead of the default getNTx and
     * setNTx.
     */
    @SerializedName("n_tx")
    @Expose
    @get:JvmName("getnTx")
    @set:JvmName("setnTx")
    var nTx: Int? = null

    @SerializedName("total_received")
    @Expose
    var totalReceived: Long? = null

    @SerializedName("total_sent")
    @Expose
    var totalSent: Long? = null
}
