/*
 * Gson request body that pairs a CopyTradingModel coin with a wallet address string, both
 * nullable.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PostWallets {
    @SerializedName("coin")
    @Expose
    var coin: CopyTradingModel? = null

    @SerializedName("walletAddress")
    @Expose
    var walletAddress: String? = null
}
