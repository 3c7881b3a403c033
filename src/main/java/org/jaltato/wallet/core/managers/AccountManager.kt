package org.jaltato.wallet.core.managers

import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.storage.AccountsStorage
import org.jaltato.wallet.entities.Account

/**
 * The accounts of the wallet, read from storage; the app works on pin level 0.
 */
class AccountManager(private val storage: AccountsStorage) : IAccountManager {

    override val activeAccount: Account?
        get() = storage.activeAccount(LEVEL)

    override fun setActiveAccountId(id: String) {
        storage.setActiveAccountId(LEVEL, id)
    }

    companion object {
        private const val LEVEL = 0
    }
}
