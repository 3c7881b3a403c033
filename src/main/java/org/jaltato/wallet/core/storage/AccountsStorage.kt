package org.jaltato.wallet.core.storage

import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountOrigin
import org.jaltato.wallet.entities.AccountType

/**
 * Accounts as AccountRecord rows: the type tag says which secret fields a row holds.
 */
class AccountsStorage(appDatabase: AppDatabase) {

    private val dao = appDatabase.accountsDao()

    /** The account marked active on the pin [level], unless it is deleted or unreadable. */
    fun activeAccount(level: Int): Account? {
        val accountId = dao.getActiveAccount(level)?.accountId ?: return null
        return dao.getAllAccountRecords()
            .firstOrNull { it.id == accountId && !it.deleted }
            ?.let { account(it) }
    }

    /**
     * Marks the account [accountId] active on the pin [level]; false, changing nothing, when there
     * is no such account or it is deleted.
     */
    fun setActiveAccountId(level: Int, accountId: String): Boolean {
        val exists = dao.getAllAccountRecords().any { it.id == accountId && !it.deleted }
        if (exists) dao.insert(ActiveAccount(level, accountId))
        return exists
    }

    /** The accounts that are not deleted, skipping unreadable rows, in the order stored. */
    fun allAccounts(): List<Account> =
        dao.getAllAccountRecords().filter { !it.deleted }.mapNotNull { account(it) }

    /** Stores [account] under its type tag, replacing a stored one of the same id. */
    fun save(account: Account) {
        val type = account.type
        dao.insert(
            AccountRecord(
                id = account.id,
                name = account.name,
                type = if (type is AccountType.Mnemonic) MNEMONIC else TON_ADDRESS,
                origin = account.origin.name,
                isBackedUp = account.isBackedUp,
                isFileBackedUp = false,
                words = (type as? AccountType.Mnemonic)?.words?.joinToString(" "),
                passphrase = (type as? AccountType.Mnemonic)?.passphrase,
                key = (type as? AccountType.TonAddress)?.address,
                level = account.level,
                deleted = false,
            )
        )
    }

        private fun account(record: AccountRecord): Account? {
        val type = when (record.type) {
            MNEMONIC -> AccountType.Mnemonic(record.words.orEmpty().split(" "), record.passphrase.orEmpty())
            TON_ADDRESS -> AccountType.TonAddress(record.key ?: return null)
            else -> return null
        }
        return Account(
            record.id,
            record.name,
            type,
            AccountOrigin.valueOf(record.origin),
            record.level,
            record.isBackedUp,
        )
    }

    companion object {
        const val MNEMONIC = "mnemonic"
        const val TON_ADDRESS = "ton_address"
    }
}
