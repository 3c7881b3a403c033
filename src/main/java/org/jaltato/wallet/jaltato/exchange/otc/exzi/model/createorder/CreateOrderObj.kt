package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.createorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Order creation response. status false means the order was refused and error holds the reason.
 */
class CreateOrderObj {
    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("error")
    @Expose
    var error: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null
}
