package org.jaltato.wallet.jaltato.multisig.network.models.blockcypher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One entry of a transaction skeleton's "errors" list: what the explorer found wrong.
 */
class Error {
    @Expose
    @SerializedName("error")
    var error: String? = null
}
