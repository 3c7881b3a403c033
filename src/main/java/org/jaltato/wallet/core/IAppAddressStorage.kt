package org.jaltato.wallet.core

import org.jaltato.wallet.jaltato.models.AppAddressData

/**
 * Addresses and balances of the app's wallets, per mnemonic, token and network.
 */
interface IAppAddressStorage {
    fun loadAll(): List<AppAddressData>
    fun getOtherAddressByToken(wallet_key: String, coin_code: String, token_type: String, type: String): List<AppAddressData>
    fun save(addresses: List<AppAddressData>)
}
