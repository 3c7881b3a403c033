/*
 * Gson model carrying one nullable transaction hash from JSON key txHash.
 */
package org.jaltato.wallet.core.elrond.node.obj.tx.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("txHash")
    @Expose
    var txHash: String? = null
}
