/*
 * Holds one compact transaction entry as listed in Address.txrefs or Address.unconfirmed_txrefs,
 * mapped from JSON by Gson. It gives the transaction hash and the position of the input or output
 * it refers to, but not the full transaction. Every field is nullable, so an absent key stays
 * null.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TXRef {
    @Expose
    @SerializedName("address")
    var address: String? = null

    @Expose
    @SerializedName("block_height")
    var block_height: Int? = null

    @Expose
    @SerializedName("confirmations")
    var confirmations: Int? = null

    @Expose
    @SerializedName("confirmed")
    var confirmed: String? = null

    @Expose
    @SerializedName("double_of")
    var double_of: String? = null

    @Expose
    @SerializedName("double_spend")
    var double_spend: Boolean? = null

    @Expose
    @SerializedName("preference")
    var preference: String? = null

    /**
     * Read as Long, like value below, so amounts above the Int limit parse without error.
     */
    @Expose
    @SerializedName("ref_balance")
    var ref_balance: Long? = null

    @Expose
    @SerializedName("spent")
    var spent: Boolean? = null

    @Expose
    @SerializedName("spent_by")
    var spent_by: String? = null

    @Expose
    @SerializedName("value")
    var value: Long? = null

    @Expose
    @SerializedName("script")
    var script: String? = null

    @Expose
    @SerializedName("confidence")
    var confidence: Double? = null

    @Expose
    @SerializedName("received")
    var received: String? = null

    /**
     * Read as Int here, while TX reads the same key as String.
     */
    @Expose
    @SerializedName("receive_count")
    var receive_count: Int? = null

    /**
     * tx_input_n and tx_output_n give the position of the input or output within the transaction
     * named by tx_hash.
     */
    @Expose
    @SerializedName("tx_input_n")
    var tx_input_n: Int? = null

    @Expose
    @SerializedName("tx_output_n")
    var tx_output_n: Int? = null

    @Expose
    @SerializedName("tx_hash")
    var tx_hash: String? = null
}
