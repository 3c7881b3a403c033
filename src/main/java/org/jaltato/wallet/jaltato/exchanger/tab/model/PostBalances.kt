/*
 * Gson-mapped entry tying a CoinModel to a reserve amount and a wallet address; reserve is read
 * directly into BigDecimal, so its exact decimal digits are kept.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

class PostBalances {

    @Expose
    @SerializedName("coin")
    var coin: CoinModel? = null

    @Expose
    @SerializedName("reserve")
    var reserve: BigDecimal? = null

    @Expose
    @SerializedName("walletAddress")
    var walletAddress: String? = null
}
