/*
 * Holds transaction statistics parsed from JSON and exposes the three totals only as formatted
 * display strings. The USDT total goes through NumberWrapper.displayFiatEarn with a dollar sign,
 * and the BTC and ETH totals go through displayRoundEarn with a unit suffix. The setters take raw
 * BigDecimal values, so reading and writing a total use different types.
 */
package org.jaltato.wallet.jaltato.models.statistics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.jaltato.wallet.jaltato.entities.NumberWrapper

class StatisticsObj {
    @Expose
    @SerializedName("transactionCount")
    var transactionCount: Int? = null

    @Expose
    @SerializedName("statistics")
    var statistics: List<Statistic>? = null

    /**
     * Starts at zero so the getters still have a number to format when the key is absent.
     */
    @Expose
    @SerializedName("totalInUSDT")
    private var totalInUSDT = BigDecimal.valueOf(0)

    @Expose
    @SerializedName("totalInBTC")
    private var totalInBTC = BigDecimal.valueOf(0)

    @Expose
    @SerializedName("totalInETH")
    private var totalInETH = BigDecimal.valueOf(0)

    fun getTotalInUSDT(): String {
        return NumberWrapper(totalInUSDT).displayFiatEarn("$")
    }

    fun setTotalInUSDT(totalInUSDT: BigDecimal) {
        this.totalInUSDT = totalInUSDT
    }

    fun getTotalInBTC(): String {
        return NumberWrapper(totalInBTC).displayRoundEarn() + " BTC"
    }

    fun setTotalInBTC(totalInBTC: BigDecimal) {
        this.totalInBTC = totalInBTC
    }

    fun getTotalInETH(): String {
        return NumberWrapper(totalInETH).displayRoundEarn() + " ETH"
    }

    fun setTotalInETH(totalInETH: BigDecimal) {
        this.totalInETH = totalInETH
    }
}
