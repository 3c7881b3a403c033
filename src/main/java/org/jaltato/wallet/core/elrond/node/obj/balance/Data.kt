/*
 * Gson model for the balance payload. The balance is kept as a string, and blockInfo holds the
 * block metadata.
 */
package org.jaltato.wallet.core.elrond.node.obj.balance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @Expose
    @SerializedName("balance")
    var balance: String? = null

    @Expose
    @SerializedName("blockInfo")
    var blockInfo: BlockInfo? = null
}
