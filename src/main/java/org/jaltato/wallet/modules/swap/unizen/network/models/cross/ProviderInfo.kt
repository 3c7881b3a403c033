package org.jaltato.wallet.modules.swap.unizen.network.models.cross

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The bridge a cross-chain quote goes through. */
class ProviderInfo {
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("logo")
    var logo: String? = null
}
