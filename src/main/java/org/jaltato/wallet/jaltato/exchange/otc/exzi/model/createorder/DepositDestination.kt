package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Where the user sends the deposit for a created order.
 */
class DepositDestination {
    @SerializedName("address")
    @Expose
    var address: String? = null
}
