package org.jaltato.wallet.core.storage

import org.jaltato.wallet.core.IAppAddressStorage
import org.jaltato.wallet.jaltato.models.AppAddressData

/**
 * Addresses and balances of the app's wallets in the AppAddressData table.
 */
class AppAddressStorage(appDatabase: AppDatabase) : IAppAddressStorage {

    private val dao = appDatabase.appAddressDao()

    override fun loadAll(): List<AppAddressData> {
        return dao.getAll()
    }

    // The same token on the same network under every mnemonic but wallet_key.
    override fun getOtherAddressByToken(wallet_key: String, coin_code: String, token_type: String, type: String): List<AppAddressData> {
        return dao.getOtherAddressByToken(
            mnemonicHash = wallet_key,
            ticker = coin_code,
            networkType = token_type,
            networkName = type
        )
    }

    override fun save(addresses: List<AppAddressData>) {
        dao.insertAll(addresses)
    }
}
