package org.jaltato.wallet.core.elrond.node.obj.tx.get

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The node's answer to address/{address}/transactions: the list under data.
 */
class EgldTransactionObj {
    @SerializedName("data")
    @Expose
    var data: Data? = null
}
