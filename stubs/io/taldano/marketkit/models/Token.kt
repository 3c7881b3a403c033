// Stand-in for the io.taldano market kit: a coin on one blockchain.
package io.taldano.marketkit.models

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * decimals is the number of decimal places of the token's smallest unit (8 for bitcoin, 18 for
 * ether). receiveAddress is filled in by swap code with the wallet's own address on this chain;
 * it is not part of equality and is not parceled.
 */
@Parcelize
data class Token(
    val coin: Coin,
    val blockchain: Blockchain,
    val type: TokenType,
    val decimals: Int
) : Parcelable {

    @IgnoredOnParcel
    var receiveAddress: String? = null

    val blockchainType: BlockchainType
        get() = blockchain.type

    val tokenQuery: TokenQuery
        get() = TokenQuery(blockchainType, type)

    val fullCoin: FullCoin
        get() = FullCoin(coin, listOf(this))
}
