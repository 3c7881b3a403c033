/*
 * Gson fills one Tx for each element of MultiAddrObj.txs. Its inputs and out lists hold Input and
 * Out objects, which reach PrevOut and SpendingOutpoint through further nesting. Every field is
 * nullable with null as its only default, so readers must handle keys the response leaves out.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Tx {
    @SerializedName("result")
    @Expose
    var result: Long? = null

    @SerializedName("size")
    @Expose
    var size: Int? = null

    @SerializedName("block_height")
    @Expose
    var blockHeight: Int? = null

    @SerializedName("weight")
    @Expose
    var weight: Int? = null

    @SerializedName("relayed_by")
    @Expose
    var relayedBy: String? = null

    /**
     * Declared Long, like txIndex in Out, PrevOut and SpendingOutpoint, so these values compare
     * without conversion.
     */
    @SerializedName("tx_index")
    @Expose
    var txIndex: Long? = null

    @SerializedName("double_spend")
    @Expose
    var doubleSpend: Boolean? = null

    @SerializedName("balance")
    @Expose
    var balance: Long? = null

    @SerializedName("time")
    @Expose
    var time: Long? = null

    /**
     * vin_sz and vout_sz are read as plain numbers, and nothing here checks them against the sizes
     * of inputs and out.
     */
    @SerializedName("vin_sz")
    @Expose
    var vinSz: Int? = null

    @SerializedName("ver")
    @Expose
    var ver: Int? = null

    @SerializedName("fee")
    @Expose
    var fee: Int? = null

    @SerializedName("hash")
    @Expose
    var hash: String? = null

    @SerializedName("vout_sz")
    @Expose
    var voutSz: Int? = null

    @SerializedName("block_index")
    @Expose
    var blockIndex: Int? = null

    @SerializedName("lock_time")
    @Expose
    var lockTime: Int? = null

    @SerializedName("inputs")
    @Expose
    var inputs: List<Input>? = null

    @SerializedName("out")
    @Expose
    var out: List<Out>? = null
}
