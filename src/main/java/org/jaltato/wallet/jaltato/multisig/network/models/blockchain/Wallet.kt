/*
 * Gson fills this from the wallet object of MultiAddrObj. It has the same count and total fields
 * as Address, plus nTxFiltered.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Wallet {
    /**
     * JvmName keeps the Java accessors as getnTx and setnTx, matching Address.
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

    @SerializedName("final_balance")
    @Expose
    var finalBalance: Long? = null

    /**
     * The same JvmName treatment gives getnTxFiltered and setnTxFiltered instead of getNTxFiltered
     * and setNTxFiltered.
     */
    @SerializedName("n_tx_filtered")
    @Expose
    @get:JvmName("getnTxFiltered")
    @set:JvmName("setnTxFiltered")
    var nTxFiltered: Int? = null
}
