package org.jaltato.wallet.core.factories

import java.util.UUID
import org.jaltato.wallet.core.storage.AccountsDao
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.AccountOrigin
import org.jaltato.wallet.entities.AccountType

/**
 * Makes accounts from mnemonic words: a new id and the next free name "Wallet N".
 */
class AccountFactory(private val accountsDao: AccountsDao) {

    fun account(
        words: List<String>,
        passphrase: String,
        origin: AccountOrigin,
        level: Int = 0,
        isBackedUp: Boolean = false,
    ): Account = Account(
        id = UUID.randomUUID().toString(),
        name = nextAccountName(),
        type = AccountType.Mnemonic(words, passphrase),
        origin = origin,
        level = level,
        isBackedUp = isBackedUp,
    )

    /** "Wallet N", N one more than the number of accounts stored. */
    fun nextAccountName(): String = "Wallet ${accountsDao.getAllAccountRecords().size + 1}"
}
