package org.jaltato.wallet.core.elrond.node.obj.balance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The node's answer to address/{address}/balance: the balance (in 10^-18 EGLD) under data.
 */
class BalanceObj {
    @SerializedName("data")
    @Expose
    var data: Data? = null
}
