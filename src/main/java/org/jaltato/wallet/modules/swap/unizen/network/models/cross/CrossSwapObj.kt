/*
 * Gson model that holds call data, gas estimate, gas price, native value and contract version as
 * nullable strings, plus the text of any gas-estimation error. Unlike the other models in this
 * package, it is not Parcelable.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CrossSwapObj {

    @Expose
    @SerializedName("contractVersion")
    var contractVersion: String? = null

    @Expose
    @SerializedName("data")
    var data: String? = null

    @Expose
    @SerializedName("estimateGas")
    var estimateGas: String? = null

    @Expose
    @SerializedName("estimateGasError")
    var estimateGasError: String? = null

    /**
     * Kept as a raw JsonObject tree, so its structure need not match any class.
     */
    @Expose
    @SerializedName("estimateGasRawError")
    var estimateGasRawError: JsonObject? = null

    @Expose
    @SerializedName("gasPrice")
    var gasPrice: String? = null

    @Expose
    @SerializedName("nativeValue")
    var nativeValue: String? = null
}
