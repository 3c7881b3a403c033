package org.jaltato.wallet.modules.swap.wowmax.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The pool a swap hop trades in. */
class Market {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null
}
