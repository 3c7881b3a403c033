/*
 * Holds one transaction output as Gson maps it from JSON. Any key absent from the JSON leaves its
 * field null.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TXOutput {
    @Expose
    @SerializedName("addresses")
    var addresses: List<String>? = null

    @Expose
    @SerializedName("script")
    var script: String? = null

    @Expose
    @SerializedName("script_type")
    var script_type: String? = null

    /**
     * Kept as a string and left null when the JSON has no spent_by key.
     */
    @Expose
    @SerializedName("spent_by")
    var spent_by: String? = null

    /**
     * Long holds amounts beyond the Int range, for example 3000000000.
     */
    @Expose
    @SerializedName("value")
    var value: Long? = null

    @Expose
    @SerializedName("data_string")
    var data_string: String? = null

    @Expose
    @SerializedName("data_hex")
    var data_hex: String? = null
}
