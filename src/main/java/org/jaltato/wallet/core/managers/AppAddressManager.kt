package org.jaltato.wallet.core.managers

import android.util.Log
import io.taldano.marketkit.models.BlockchainType
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAppAddressStorage
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.jaltato.models.AppAddressData
import org.jaltato.wallet.entities.AccountType
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.modules.balance.BalanceModule

class AppAddressManager(private val appAddressStorage: IAppAddressStorage) {
    fun loadAll(): List<AppAddressData> {
        return appAddressStorage.loadAll()
    }

    fun getOtherAddressByToken(wallet: Wallet): List<AppAddressData> {
        // Throws if there is no active account or if its type is not a mnemonic, unlike update(),
        // which returns on a missing account.
        val activeAccount = App.accountManager.activeAccount!!

        return appAddressStorage.getOtherAddressByToken(
            wallet_key = (activeAccount.type as AccountType.Mnemonic).sha3_256Key(),
            coin_code = wallet.coin.code,
            token_type = wallet.badge?.lowercase() ?: "",
            type = wallet.token.blockchainType.getType()
        )
    }

    fun update(balances: List<BalanceModule.BalanceItem>) {
        val account = App.accountManager.activeAccount ?: return
        val walletKey = (account.type as AccountType.Mnemonic).sha3_256Key()

        val ai = balances.filter {
            Log.d(
                "AppAddressManager",
                "${it.wallet.token.coin.code} ${it.wallet.badge} ${it.wallet.token.blockchainType} ${it.balanceData.available}"
            )
            // Only BitcoinCash, Tron and BinanceSmartChain balances are kept and saved. The log
            // line runs for every balance, including those dropped here.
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
        // Saves even an empty list when no balance matches.
        appAddressStorage.save(ai)
    }

}
