package org.jaltato.wallet.modules.receivemain

import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.FullCoin
import io.taldano.marketkit.models.Token
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IWalletManager
import org.jaltato.wallet.core.managers.CoinManager
import org.jaltato.wallet.core.managers.MarketKitWrapper
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountType

/**
 * The coins [account] can hold, each with its tokens: the coins the wallet knows and the tokens
 * already enabled in the account, narrowed by the query (code or name, ignoring case).
 * The market kit names a coin by its code when the query is a code the wallet does not know.
 */
class FullCoinsProvider(
    private val marketKit: MarketKitWrapper,
    private val account: Account,
    private val coinManager: CoinManager = App.coinManager,
    private val walletManager: IWalletManager = App.walletManager,
) {
    private var query: String? = null

    fun setQuery(query: String?) {
        this.query = query?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun getItems(): List<FullCoin> {
        val enabledTokens = walletManager.activeWallets
            .filter { it.account.id == account.id }
            .map { it.token }
        val tokens = (coinManager.tokens + enabledTokens)
            .distinctBy { it.tokenQuery }
            .filter { supports(it) }
        val q = query
        val matching = if (q == null) tokens else tokens.filter {
            it.coin.code.contains(q, ignoreCase = true) || it.coin.name.contains(q, ignoreCase = true)
        }
        return matching
            .groupBy { it.coin.uid }
            .map { (_, coinTokens) -> FullCoin(coinTokens.first().coin, coinTokens) }
            .sortedWith(compareBy<FullCoin> { q != null && !it.coin.code.equals(q, ignoreCase = true) }
                .thenBy { it.coin.code.uppercase() })
            .let { coins -> coins.ifEmpty { remoteCoin(q) } }
    }

    /** A coin the wallet does not know, named by the price server, has no tokens to enable. */
    private fun remoteCoin(q: String?): List<FullCoin> {
        if (q == null) return emptyList()
        return marketKit.coinByCode(q)?.let { listOf(FullCoin(it, emptyList())) } ?: emptyList()
    }

    private fun supports(token: Token): Boolean = when (account.type) {
        is AccountType.Mnemonic -> true
        is AccountType.TonAddress -> token.blockchainType == BlockchainType.Ton
    }
}
