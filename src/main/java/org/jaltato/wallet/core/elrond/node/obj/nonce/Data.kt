/*
 * Pairs a nonce with a nested BlockInfo, both filled by Gson from the matching JSON keys.
 */
package org.jaltato.wallet.core.elrond.node.obj.nonce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("nonce")
    @Expose
    var nonce: Int? = null

    @SerializedName("blockInfo")
    @Expose
    var blockInfo: BlockInfo? = null
}
