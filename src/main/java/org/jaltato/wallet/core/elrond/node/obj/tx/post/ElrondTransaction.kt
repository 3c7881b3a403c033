/*
 * Gson model for one transaction record, mapping each JSON key to a same-named field. Every mapped
 * field is nullable and starts null, so a key missing from the JSON leaves its field null instead
 * of zero or false. Amounts such as value and fee are held as strings, while gas, shard, round and
 * timestamp values use boxed numbers.
 */
package org.jaltato.wallet.core.elrond.node.obj.tx.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ElrondTransaction {
    @SerializedName("data")
    @Expose
    var data: Any? = null

    @SerializedName("nonce")
    @Expose
    var nonce: Int? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("gasLimit")
    @Expose
    var gasLimit: Long? = null

    @SerializedName("hash")
    @Expose
    var hash: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("receiver")
    @Expose
    var receiver: String? = null

    @SerializedName("sender")
    @Expose
    var sender: String? = null

    @SerializedName("gasPrice")
    @Expose
    var gasPrice: Long? = null

    @SerializedName("signature")
    @Expose
    var signature: String? = null

    @SerializedName("timestamp")
    @Expose
    var timestamp: Long? = null

    @SerializedName("miniBlockHash")
    @Expose
    var miniBlockHash: String? = null

    @SerializedName("round")
    @Expose
    var round: Int? = null

    @SerializedName("receiverShard")
    @Expose
    var receiverShard: Long? = null

    @SerializedName("senderShard")
    @Expose
    var senderShard: Int? = null

    /**
     * Has no Expose or SerializedName, so a Gson built to require Expose skips it; otherwise it
     * binds by its own name.
     */
    var transactionIndex = 0

    @SerializedName("gasUsed")
    @Expose
    var gasUsed: Int? = null

    @SerializedName("fee")
    @Expose
    var fee: String? = null

    @SerializedName("isScCall")
    @Expose
    var isScCall: Boolean? = null

    @SerializedName("function")
    @Expose
    var function: String? = null

    @SerializedName("version")
    @Expose
    var version: Int? = null

    @SerializedName("hasScResults")
    @Expose
    var hasScResults: Boolean? = null

    @SerializedName("operation")
    @Expose
    var operation: String? = null

    @SerializedName("searchOrder")
    @Expose
    var searchOrder: Int? = null
}
