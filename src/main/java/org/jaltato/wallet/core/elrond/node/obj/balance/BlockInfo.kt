/*
 * Gson model for the block metadata nested in a balance response. Any field whose JSON key is
 * missing stays null.
 */
package org.jaltato.wallet.core.elrond.node.obj.balance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlockInfo {
    @Expose
    @SerializedName("hash")
    var hash: String? = null

    @Expose
    @SerializedName("nonce")
    var nonce: Int? = null

    @Expose
    @SerializedName("rootHash")
    var rootHash: String? = null

}
