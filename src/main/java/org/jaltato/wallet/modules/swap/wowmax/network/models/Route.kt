/*
 * Gson model of one route in a quote: its source, part count and swap steps, each left null when
 * absent.
 */
package org.jaltato.wallet.modules.swap.wowmax.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Route {
    @SerializedName("from")
    @Expose
    var from: String? = null

    @SerializedName("parts")
    @Expose
    var parts: Int? = null

    @SerializedName("swaps")
    @Expose
    var swaps: List<Swap>? = null
}
