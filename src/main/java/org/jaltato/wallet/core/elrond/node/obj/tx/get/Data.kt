/*
 * Wraps a response's transactions list; a missing key leaves it null, not an empty list.
 */
package org.jaltato.wallet.core.elrond.node.obj.tx.get

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("transactions")
    @Expose
    var transactions: List<EgldTransaction>? = null
}
