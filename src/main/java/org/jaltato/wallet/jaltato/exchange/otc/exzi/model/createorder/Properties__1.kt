/*
 * Maps an address and a tag; tag is Any, so its type follows the JSON value.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder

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
