package org.jaltato.wallet.core.elrond.node.obj.nonce

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The node's answer to address/{address}/nonce: the account nonce and the block info under data.
 */
class NonceObj {
    @SerializedName("data")
    @Expose
    var data: Data? = null
}
