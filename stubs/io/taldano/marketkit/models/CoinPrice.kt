// Stand-in for the io.taldano market kit: the price of a coin in one currency.
package io.taldano.marketkit.models

import java.math.BigDecimal

/**
 * value is the price of one coin, diff the change over 24 hours in percent (null when unknown),
 * timestamp the time of the price in seconds. A price older than ten minutes is expired.
 */
data class CoinPrice(
    val coinUid: String,
    val currencyCode: String,
    val value: BigDecimal,
    val diff: BigDecimal?,
    val timestamp: Long
) {
    val expired: Boolean
        get() = System.currentTimeMillis() / 1000 - EXPIRATION_INTERVAL_SECONDS > timestamp

    companion object {
        const val EXPIRATION_INTERVAL_SECONDS = 10 * 60L
    }
}
