/*
 * Wraps a create-order reply: Gson fills errors, order, both or neither, depending on which keys
 * appear.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("errors")
    @Expose
    var errors: Errors? = null

    @SerializedName("order")
    @Expose
    var order: Order? = null
}
