package org.jaltato.wallet.entities

import android.os.Parcelable
import io.taldano.marketkit.models.Coin
import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenType
import kotlinx.parcelize.Parcelize
import org.jaltato.wallet.core.badge
import org.jaltato.wallet.jaltato.multisig.utils.CoinSettings
import org.jaltato.wallet.modules.transactions.TransactionSource

/**
 * A token held by an account. coinSettings carries what the token alone does not say, such as the
 * multisig address a bitcoin multisig wallet belongs to.
 */
@Parcelize
data class Wallet(
    val token: Token,
    val account: Account,
    val coinSettings: CoinSettings = CoinSettings()
) : Parcelable {

    val coin: Coin
        get() = token.coin

    val decimal: Int
        get() = token.decimals

    /**
     * The token standard as the exchange server names it ("ERC20", "BEP20", "TRC20", "BEP2",
     * "SOLANA"...), compared with its network types ignoring case. Null for a chain's own coin.
     */
    val badge: String?
        get() = token.badge

    /**
     * meta tells apart wallets of one account on one chain: the derivation or address type of a
     * bitcoin-like token and the coin settings, when there are any.
     */
    val transactionSource: TransactionSource
        get() {
            val typeMeta = when (val type = token.type) {
                is TokenType.Derived -> type.derivation.value
                is TokenType.AddressTyped -> type.type.value
                else -> null
            }
            val meta = listOfNotNull(typeMeta, coinSettings.id.ifEmpty { null })
                .joinToString("|")
                .ifEmpty { null }
            return TransactionSource(token.blockchain, account, meta)
        }
}
