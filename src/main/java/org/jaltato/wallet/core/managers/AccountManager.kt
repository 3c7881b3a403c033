/*
 * Reads and saves accounts through storage at the fixed pin level 0, and emits a valueless signal
 * when the active account changes; observers re-read activeAccount after it.
 */
package org.jaltato.wallet.core.managers

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.storage.AccountsStorage
import org.jaltato.wallet.entities.Account

/**
 * The accounts of the wallet, read from storage; the app works on pin level 0.
 */
class AccountManager(private val storage: AccountsStorage) : IAccountManager {

    private val activeAccountSubject = PublishSubject.create<Unit>().toSerialized()

    override val activeAccount: Account?
        get() = storage.activeAccount(LEVEL)

    override val activeAccountObservable: Observable<Unit>
        get() = activeAccountSubject

    override val accounts: List<Account>
        get() = storage.allAccounts()

    override fun setActiveAccountId(id: String) {
        val previousId = activeAccount?.id
        // Emits only when storage reports the switch succeeded and the id differs from the one
        // read before. Choosing the already active account emits nothing.
        if (storage.setActiveAccountId(LEVEL, id) && id != previousId) {
            activeAccountSubject.onNext(Unit)
        }
    }

    override fun save(account: Account) {
        storage.save(account)
    }

    companion object {
        private const val LEVEL = 0
    }
}
