package org.jaltato.wallet.jaltato.multisig.network.models.blockchain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * height stays null when the response lacks it; callers read that as 0.
 */
class LatestBlock {
    @SerializedName("height")
    @Expose
    var height: Int? = null
}
