/*
 * Maps address and tag for the proof-of-deposit model; tag keeps whatever JSON type arrives.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.proofdeposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Properties__1 {
    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("tag")
    @Expose
    var tag: Any? = null
}
