package org.jaltato.wallet.core.elrond.node.obj.gas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The node's answer to transaction/cost: the gas units under data.
 */
class GasObj {
    @SerializedName("data")
    @Expose
    var data: Data? = null
}
