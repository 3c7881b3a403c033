/*
 * Gson model of one reserve, holding its coin, owner, wallet address, amounts and nested
 * transactions; every field is nullable and stays null when its JSON key is absent.
 */
package org.jaltato.wallet.jaltato.exchanger.tab.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class SocketReservesObj {
    @SerializedName("coin")
    @Expose
    var coin: CoinObj? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("reserve")
    @Expose
    var reserve: BigDecimal? = null
    @SerializedName("reservedAmount")
    @Expose
    var reservedAmount: BigDecimal? = null
    @SerializedName("transactions")
    @Expose
    var transactions: List<TransactionsObj>? = null
    @SerializedName("userId")
    @Expose
    var userId: String? = null
    @SerializedName("walletAddress")
    @Expose
    var walletAddress: String? = null

}
