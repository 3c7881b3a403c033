package org.jaltato.wallet.modules.createaccount

import io.taldano.marketkit.models.BlockchainType
import io.taldano.marketkit.models.TokenQuery
import io.taldano.marketkit.models.TokenType
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.managers.CoinManager
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.Wallet

/**
 * Brings a new or imported account into the app: stores it, makes it the active one and enables
 * its default wallets, the chain's own coin of Bitcoin and of Ethereum.
 */
class CreateAccountService(
    private val accountManager: IAccountManager,
    private val walletManager: WalletManager,
    private val coinManager: CoinManager,
) {

    fun save(account: Account) {
        accountManager.save(account)
        accountManager.setActiveAccountId(account.id)
        val wallets = defaultTokenQueries.mapNotNull { coinManager.getToken(it) }.map { Wallet(it, account) }
        walletManager.save(wallets)
    }

    companion object {
        private val defaultTokenQueries = listOf(
            TokenQuery(BlockchainType.Bitcoin, TokenType.Native),
            TokenQuery(BlockchainType.Ethereum, TokenType.Native),
        )
    }
}
