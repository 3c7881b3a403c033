/*
 * Gson model of a single step within a Route, giving its part, market and destination; absent keys
 * stay null.
 */
package org.jaltato.wallet.modules.swap.wowmax.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Swap {
    @SerializedName("part")
    @Expose
    var part: Int? = null

    @SerializedName("market")
    @Expose
    var market: Market? = null

    @SerializedName("to")
    @Expose
    var to: String? = null
}
