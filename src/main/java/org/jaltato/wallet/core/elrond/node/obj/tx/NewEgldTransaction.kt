/*
 * Describes one transaction record that Gson maps from JSON, using the key in each field's
 * annotation. Every field is nullable and starts null, so a key missing from the response stays
 * null. The nested SenderAssets, and the Social inside it, carry the sender's metadata.
 */
package org.jaltato.wallet.core.elrond.node.obj.tx

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewEgldTransaction {
    @SerializedName("txHash")
    @Expose
    var txHash: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("receiver")
    @Expose
    var receiver: String? = null

    @SerializedName("sender")
    @Expose
    var sender: String? = null

    /**
     * The amount is kept as text, so large values are not rounded by number parsing.
     */
    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("fee")
    @Expose
    var fee: String? = null

    @SerializedName("signature")
    @Expose
    var signature: String? = null

    /**
     * Gas and shard numbers are parsed into Int, and Gson rejects a value that is fractional or
     * outside the Int range.
     */
    @SerializedName("gasLimit")
    @Expose
    var gasLimit: Int? = null

    @SerializedName("gasPrice")
    @Expose
    var gasPrice: Int? = null

    @SerializedName("gasUsed")
    @Expose
    var gasUsed: Int? = null

    @SerializedName("nonce")
    @Expose
    var nonce: Int? = null

    @SerializedName("senderShard")
    @Expose
    var senderShard: Int? = null

    @SerializedName("receiverShard")
    @Expose
    var receiverShard: Int? = null

    @SerializedName("miniBlockHash")
    @Expose
    var miniBlockHash: String? = null

    @SerializedName("timestamp")
    @Expose
    var timestamp: Int? = null

    @SerializedName("function")
    @Expose
    var function: String? = null

    @SerializedName("round")
    @Expose
    var round: Int? = null

    @SerializedName("senderAssets")
    @Expose
    var senderAssets: SenderAssets? = null
}
