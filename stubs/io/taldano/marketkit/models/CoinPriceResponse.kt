// Stand-in for the io.taldano market kit: a coin price as the price server sends it.
package io.taldano.marketkit.models

import java.math.BigDecimal

/**
 * Filled by Gson, so any field may be missing. price is in the currency asked for, priceChange24h
 * in percent, lastUpdated in seconds.
 */
data class CoinPriceResponse(
    val uid: String?,
    val price: BigDecimal?,
    val priceChange24h: BigDecimal?,
    val lastUpdated: Long?
) {
    /**
     * Null when the response carries no uid or no price.
     */
    fun coinPrice(currencyCode: String): CoinPrice? {
        val uid = uid ?: return null
        val price = price ?: return null
        return CoinPrice(uid, currencyCode, price, priceChange24h, lastUpdated ?: 0)
    }
}
