package org.jaltato.wallet.core.elrond.node.obj.tx.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The node's answer to transaction/send: the hash of the accepted transaction under data.
 */
class TransactionHashObj {
    @SerializedName("data")
    @Expose
    var data: Data? = null
}
