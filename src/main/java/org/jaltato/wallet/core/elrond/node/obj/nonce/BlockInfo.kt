/*
 * Holds a block's hash, nonce and root hash as read by Gson; keys absent from the JSON leave the
 * field null.
 */
package org.jaltato.wallet.core.elrond.node.obj.nonce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlockInfo {
    @SerializedName("hash")
    @Expose
    var hash: String? = null

    @SerializedName("nonce")
    @Expose
    var nonce: Int? = null

    @SerializedName("rootHash")
    @Expose
    var rootHash: String? = null
}
