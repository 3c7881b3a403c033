/*
 * Gson builds one Input for each element of a Tx's inputs array. Its prev_out object is parsed as
 * a nested PrevOut, and absent keys stay null.
 */
package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Input {
    @SerializedName("sequence")
    @Expose
    var sequence: Long? = null

    @SerializedName("witness")
    @Expose
    var witness: String? = null

    @SerializedName("script")
    @Expose
    var script: String? = null

    @SerializedName("index")
    @Expose
    var index: Int? = null

    @SerializedName("prev_out")
    @Expose
    var prevOut: PrevOut? = null
}
