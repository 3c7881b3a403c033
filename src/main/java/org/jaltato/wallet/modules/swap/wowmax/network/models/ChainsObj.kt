package org.jaltato.wallet.modules.swap.wowmax.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A chain WowMax trades on, with its router contract. */
class ChainsObj {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("wowmaxRouter")
    @Expose
    var wowmaxRouter: String? = null
}
