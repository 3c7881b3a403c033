/*
 * Wraps a proof-of-deposit reply; order stays null when the key is absent.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.proofdeposit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("order")
    @Expose
    var order: Order? = null
}
