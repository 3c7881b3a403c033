/*
 * Maps one transaction record from a JSON response onto Kotlin properties, with snake_case keys
 * such as block_hash and vin_sz renamed through @SerializedName. The inputs and outputs lists use
 * TXInput and TXOutput from the blockcypher network models. Every property is nullable, so any key
 * missing from the response stays null and callers must check before use. The class holds no logic
 * of its own.
 */
package org.jaltato.wallet.jaltato.multisig.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.TXInput
import org.jaltato.wallet.jaltato.multisig.network.models.blockcypher.TXOutput

class MultisigTransaction {

    @Expose
    @SerializedName("addresses")
    var addresses: List<String>? = null

    @Expose
    @SerializedName("block_hash")
    var blockHash: String? = null

    @Expose
    @SerializedName("block_height")
    var blockHeight: Int? = null

    @Expose
    @SerializedName("block_index")
    var blockIndex: Int? = null

    @Expose
    @SerializedName("confidence")
    var confidence: Int? = null

    @Expose
    @SerializedName("confirmations")
    var confirmations: Int? = null

    /**
     * confirmed and received are kept as raw strings, and nothing here parses them into dates.
     */
    @Expose
    @SerializedName("confirmed")
    var confirmed: String? = null

    @Expose
    @SerializedName("double_spend")
    var doubleSpend: Boolean? = null

    @Expose
    @SerializedName("fees")
    var fees: Int? = null

    @Expose
    @SerializedName("hash")
    var hash: String? = null

    @Expose
    @SerializedName("inputs")
    var inputs: List<TXInput>? = null

    @Expose
    @SerializedName("outputs")
    var outputs: List<TXOutput>? = null

    @Expose
    @SerializedName("preference")
    var preference: String? = null

    @Expose
    @SerializedName("received")
    var received: String? = null

    @Expose
    @SerializedName("size")
    var size: Int? = null

    /**
     * total is a Long, unlike the Int counters, so values beyond Int range still parse.
     */
    @Expose
    @SerializedName("total")
    var total: Long? = null

    @Expose
    @SerializedName("ver")
    var ver: Int? = null

    /**
     * vin_sz and vout_sz are stored as reported and are separate from the inputs and outputs
     * lists; nothing here checks that they agree.
     */
    @Expose
    @SerializedName("vin_sz")
    var vinSz: Int? = null

    @Expose
    @SerializedName("vout_sz")
    var voutSz: Int? = null

    @Expose
    @SerializedName("vsize")
    var vsize: Int? = null
}
