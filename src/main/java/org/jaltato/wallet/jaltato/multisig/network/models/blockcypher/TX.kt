/*
 * Holds one full transaction as Gson maps it from JSON, with its spent coins in inputs as TXInput
 * objects and its new coins in outputs as TXOutput objects. Every field is nullable and starts as
 * null, so any key absent from the response stays null and callers must null-check before use.
 * Numeric keys are bound to Int, Long or Double as declared, so a JSON value outside the declared
 * type's range makes Gson fail on the whole TX.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TX {
    @Expose
    @SerializedName("addresses")
    var addresses: List<String>? = null

    @Expose
    @SerializedName("block_hash")
    var block_hash: String? = null

    /**
     * Read as Int, so the JSON value must fit in a 32-bit signed range.
     */
    @Expose
    @SerializedName("block_height")
    var block_height: Int? = null

    @Expose
    @SerializedName("block_index")
    var block_index: Int? = null

    @Expose
    @SerializedName("change_address")
    var change_address: String? = null

    @Expose
    @SerializedName("confirmations")
    var confirmations: Int? = null

    @Expose
    @SerializedName("confidence")
    var confidence: Double? = null

    @Expose
    @SerializedName("confirmed")
    var confirmed: String? = null

    @Expose
    @SerializedName("data_protocol")
    var data_protocol: String? = null

    @Expose
    @SerializedName("double_of")
    var double_of: String? = null

    @Expose
    @SerializedName("double_spend")
    var double_spend: Boolean? = null

    /**
     * Fees are read as Int while total below is read as Long, so only total accepts values above
     * 2147483647, for example 3000000000.
     */
    @Expose
    @SerializedName("fees")
    var fees: Int? = null

    @Expose
    @SerializedName("hash")
    var hash: String? = null

    @Expose
    @SerializedName("hex")
    var hex: String? = null

    @Expose
    @SerializedName("opt_in_rbf")
    var opt_in_rbf: Boolean? = null

    /**
     * Each TXInput references a prior output by prev_hash and output_index.
     */
    @Expose
    @SerializedName("inputs")
    var inputs: List<TXInput>? = null

    @Expose
    @SerializedName("lock_time")
    var lock_time: Int? = null

    /**
     * next_inputs and next_outputs are kept as plain strings, not parsed further.
     */
    @Expose
    @SerializedName("next_inputs")
    var next_inputs: String? = null

    @Expose
    @SerializedName("next_outputs")
    var next_outputs: String? = null

    @Expose
    @SerializedName("outputs")
    var outputs: List<TXOutput>? = null

    @Expose
    @SerializedName("preference")
    var preference: String? = null

    @Expose
    @SerializedName("received")
    var received: String? = null

    /**
     * Typed as String here but as Int in TXRef, so the two classes read this same key differently.
     */
    @Expose
    @SerializedName("receive_count")
    var receive_count: String? = null

    @Expose
    @SerializedName("relayed_by")
    var relayed_by: String? = null

    @Expose
    @SerializedName("size")
    var size: Int? = null

    @Expose
    @SerializedName("total")
    var total: Long? = null

    @Expose
    @SerializedName("ver")
    var ver: Int? = null

    @Expose
    @SerializedName("vin_sz")
    var vin_sz: Int? = null

    @Expose
    @SerializedName("vout_sz")
    var vout_sz: Int? = null

    @Expose
    @SerializedName("vsize")
    var vsize: Int? = null
}
