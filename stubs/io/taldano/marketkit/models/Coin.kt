// Stand-in for the io.taldano market kit: a coin, the same on every chain it lives on.
package io.taldano.marketkit.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * uid names the coin on the market server, code is its ticker. marketCapRank and coinGeckoId are
 * null for coins the market does not list.
 */
@Parcelize
data class Coin(
    val uid: String,
    val name: String,
    val code: String,
    val marketCapRank: Int? = null,
    val coinGeckoId: String? = null
) : Parcelable
