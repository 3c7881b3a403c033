/*
 * Describes one listed transaction that Gson maps from JSON, with each field bound to the key in
 * its annotation and left null when that key is absent. Data holds a list of these.
 */
package org.jaltato.wallet.core.elrond.node.obj.tx.get

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EgldTransaction {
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

    /**
     * Amounts stay as strings, which keeps large values exact.
     */
    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("fee")
    @Expose
    var fee: String? = null

    @SerializedName("data")
    @Expose
    var data: String? = null

    @SerializedName("signature")
    @Expose
    var signature: String? = null

    @SerializedName("gasLimit")
    @Expose
    var gasLimit: Int? = null

    /**
     * This field is a Long, so gas prices beyond the Int range still parse.
     */
    @SerializedName("gasPrice")
    @Expose
    var gasPrice: Long? = null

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

    /**
     * Because the type is Any, Gson builds generic maps, lists, strings or doubles from whatever
     * the key holds.
     */
    @SerializedName("scResults")
    @Expose
    var scResults: Any? = null

    @SerializedName("miniBlockHash")
    @Expose
    var miniBlockHash: String? = null

    @SerializedName("timestamp")
    @Expose
    var timestamp: Int? = null

    @SerializedName("round")
    @Expose
    var round: Int? = null
}
