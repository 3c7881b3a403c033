/*
 * Gson-mapped user profile with nullable id, userId, rating and liquidity type; any JSON key that
 * is absent leaves its field null.
 */
package org.jaltato.wallet.jaltato.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserInfo {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("liquidityType")
    @Expose
    var liquidityType: LiquidityType? = null

    @SerializedName("rating")
    @Expose
    var rating: Int? = null

    @SerializedName("userId")
    @Expose
    var userId: Int? = null
}
