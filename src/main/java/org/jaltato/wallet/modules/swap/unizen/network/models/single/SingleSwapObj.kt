/*
 * Gson-mapped model of one swap quote: call data, native value and contract version, gas price and
 * gas estimate, plus any estimation failure as text and as raw JSON. Every field is nullable, so
 * keys missing from the response stay null.
 */
package org.jaltato.wallet.modules.swap.unizen.network.models.single

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SingleSwapObj{
    @SerializedName("contractVersion")
    @Expose
    var contractVersion: String? = null

    @SerializedName("nativeValue")
    @Expose
    var nativeValue: String? = null

    @SerializedName("data")
    @Expose
    var data: String? = null

    @SerializedName("gasPrice")
    @Expose
    var gasPrice: String? = null

    @SerializedName("estimateGas")
    @Expose
    var estimateGas: String? = null

    @SerializedName("estimateGasError")
    @Expose
    var estimateGasError: String? = null

    @SerializedName("estimateGasRawError")
    @Expose
    var estimateGasRawError: JsonObject? = null


}
