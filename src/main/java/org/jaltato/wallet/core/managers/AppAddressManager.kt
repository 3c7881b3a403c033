/*
 * Keeps a store of receive addresses and balances per account for a few networks, keyed by the
 * sha3_256Key of each account's mnemonic. update() writes rows for the active account from Bitcoin
 * Cash, Tron and BNB Smart Chain balance items. getOtherAddressByToken() first adds missing rows
 * for the other mnemonic accounts, then queries the storage by the active account's key and the
 * token's code, badge and network. Both read the active account from App.accountManager and share
 * only the storage.
 */
package org.jaltato.wallet.core.managers

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAppAddressStorage
import org.jaltato.wallet.core.IReceiveAdapter
import org.jaltato.wallet.core.factories.AdapterFactory
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.jaltato.models.AppAddressData
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.balance.BalanceModule

class AppAddressManager(private val appAddressStorage: IAppAddressStorage) {
    fun loadAll(): List<AppAddressData> {
        return appAddressStorage.loadAll()
    }

    /**
     * Throws if no account is active or it is not a Mnemonic account, because of the !! and the
     * unchecked cast. saveOtherAccounts runs first so the query can see rows it just added.
     */
    fun getOtherAddressByToken(wallet: Wallet): List<AppAddressData> {
        val activeAccount = App.accountManager.activeAccount!!
        saveOtherAccounts(wallet, activeAccount)

        return appAddressStorage.getOtherAddressByToken(
            wallet_key = (activeAccount.type as AccountType.Mnemonic).sha3_256Key(),
            coin_code = wallet.coin.code,
            token_type = wallet.badge?.lowercase() ?: "",
            type = wallet.token.blockchainType.getType()
        )
    }

    /**
     * Stores the address of [wallet]'s token in each other mnemonic account that has none stored
     * yet, so accounts never made active under the exchanger are found too; their balance stays
     * unknown until update() runs for them.
     */
    private fun saveOtherAccounts(wallet: Wallet, activeAccount: Account) {
        val stored = appAddressStorage.loadAll()
        // Built the same way as in update() (lowercased badge or empty string, then getType of the
        // blockchain), so the duplicate check below matches rows written there.
        val networkType = wallet.badge?.lowercase() ?: ""
        val networkName = wallet.token.blockchainType.getType()
        val added = App.accountManager.accounts
            .filter { it.id != activeAccount.id && it.type is AccountType.Mnemonic }
            .mapNotNull { account ->
                val walletKey = (account.type as AccountType.Mnemonic).sha3_256Key()
                // Skips an account when any stored row already has its key and the same ticker,
                // network type and network name.
                if (stored.any { it.mnemonicHash == walletKey && it.ticker == wallet.coin.code && it.networkType == networkType && it.networkName == networkName }) {
                    return@mapNotNull null
                }
                // Builds a new adapter for a copy of the wallet bound to the other account. The
                // account is skipped if that adapter is not a receive adapter or gives no address.
                val address = (AdapterFactory().adapter(Wallet(wallet.token, account)) as? IReceiveAdapter)?.receiveAddress
                    ?: return@mapNotNull null
                AppAddressData(
                    mnemonicHash = walletKey,
                    accountName = account.name,
                    ticker = wallet.coin.code,
                    tokenName = wallet.coin.name,
                    uuid = wallet.coin.uid,
                    networkType = networkType,
                    networkName = networkName,
                    walletAddress = address
                )
            }
        // Calls save only when at least one row was built.
        if (added.isNotEmpty()) appAddressStorage.save(added)
    }

    fun update(balances: List<BalanceModule.BalanceItem>) {
        // Returns without saving if no account is active or it is not mnemonic-based.
        val account = App.accountManager.activeAccount ?: return
        val walletKey = (account.type as? AccountType.Mnemonic)?.sha3_256Key() ?: return

        val addresses = balances.filter {
            // Logs every balance item, including those filtered out.
            Log.d(
                "AppAddressManager",
                "${it.wallet.token.coin.code} ${it.wallet.badge} ${it.wallet.token.blockchainType} ${it.balanceData.available}"
            )
            // Only these three blockchain types pass, and every other item is dropped.
            it.wallet.token.blockchainType is BlockchainType.BitcoinCash || it.wallet.token.blockchainType is BlockchainType.Tron || it.wallet.token.blockchainType is BlockchainType.BinanceSmartChain
        }
            .map {
                AppAddressData(
                    mnemonicHash = walletKey,
                    accountName = account.name,
                    ticker = it.wallet.coin.code,
                    tokenName = it.wallet.coin.name,
                    uuid = it.wallet.coin.uid,
                    networkType = it.wallet.badge?.lowercase() ?: "",
                    networkName = it.wallet.token.blockchainType.getType(),
                    reserve = it.balanceData.available,
                    walletAddress = App.adapterManager.getReceiveAdapterForWallet(it.wallet)?.receiveAddress
                )
            }
        // Calls save even when no item passed the filter.
        appAddressStorage.save(addresses)
    }

}
