package org.jaltato.wallet.modules.swap.wowmax.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The tokens WowMax trades on a chain. */
class TokensObj {
    @SerializedName("tokens")
    @Expose
    var tokens: List<To>? = null
}
