/*
 * Gson model for the cost-estimate payload. txGasUnits is read as a string and is null when the
 * key is absent.
 */
package org.jaltato.wallet.core.elrond.node.obj.gas

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @Expose
    @SerializedName("txGasUnits")
    var txGasUnits: String? = null
}
