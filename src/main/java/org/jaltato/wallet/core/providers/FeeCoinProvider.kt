package org.jaltato.wallet.core.providers

import io.taldano.marketkit.models.Token
import io.taldano.marketkit.models.TokenQuery
import io.taldano.marketkit.models.TokenType
import org.jaltato.wallet.core.badge
import org.jaltato.wallet.core.managers.CoinManager

/** Which coin pays the fee of sending a token. */
class FeeCoinProvider(private val coinManager: CoinManager) {

    /**
     * For a token that is not its chain's own coin (ERC20, BEP2, TRC20, SPL...): the chain's coin,
     * which pays its fees, with the token's standard ("ERC20"...). Null for a chain's own coin,
     * which pays its own fee, and when the chain's coin is unknown.
     */
    fun feeTokenData(token: Token): Pair<Token, String>? {
        if (token.type is TokenType.Native || token.type is TokenType.Derived || token.type is TokenType.AddressTyped) return null
        val feeToken = coinManager.getToken(TokenQuery(token.blockchainType, TokenType.Native)) ?: return null
        return Pair(feeToken, token.badge ?: token.blockchainType.uid.uppercase())
    }
}
