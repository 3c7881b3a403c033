package org.jaltato.wallet.core.managers

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jaltato.wallet.core.IAccountManager
import org.jaltato.wallet.core.IWalletManager
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.core.storage.EnabledWallet
import org.jaltato.wallet.core.storage.EnabledWalletsDao
import org.jaltato.wallet.entities.Account
import org.jaltato.wallet.entities.Wallet

/**
 * The wallets of the active account: its EnabledWallet rows, each made a Wallet with the token
 * the coin manager gives for the row. The list is read again whenever it is asked for, so a
 * change of the active account shows at once; observers hear of every change, and of every change
 * of the active account even when the new one has the same (empty) list.
 */
class WalletManager(
    private val accountManager: IAccountManager,
    private val coinManager: CoinManager,
    private val dao: EnabledWalletsDao,
) : IWalletManager {

    private val subject = PublishSubject.create<List<Wallet>>().toSerialized()
    private var cached: List<Wallet>? = null

    init {
        accountManager.activeAccountObservable.subscribe { reload(always = true) }
    }

    override val activeWalletsUpdatedObservable: Observable<List<Wallet>>
        get() = subject

    override val activeWallets: List<Wallet>
        get() = reload()

    override fun getWalletFor(ticker: String, networkType: String?, networkName: String): Wallet? {
        val candidates = activeWallets.filter {
            it.coin.code.equals(ticker, ignoreCase = true) &&
                getType(it.token.blockchainType).equals(networkName, ignoreCase = true)
        }
        return candidates.firstOrNull { it.badge.equals(networkType, ignoreCase = true) }
            ?: candidates.singleOrNull()
    }

    /** Enables [wallets] in their accounts, each after the wallets already there. */
    fun save(wallets: List<Wallet>) {
        synchronized(this) {
            val rows = dao.getAll()
            wallets.forEach { wallet ->
                val order = rows.count { it.accountId == wallet.account.id }
                val token = wallet.token
                dao.insert(
                    EnabledWallet(
                        token.tokenQuery.id,
                        wallet.account.id,
                        order,
                        token.coin.name,
                        token.coin.code,
                        token.decimals,
                    )
                )
            }
        }
        reload()
    }

    /** Disables [wallets]. */
    fun delete(wallets: List<Wallet>) {
        synchronized(this) {
            val ids = wallets.map { it.token.tokenQuery.id to it.account.id }.toSet()
            dao.getAll().filter { (it.tokenQueryId to it.accountId) in ids }.forEach { dao.delete(it) }
        }
        reload()
    }

    private fun reload(always: Boolean = false): List<Wallet> {
        val account = accountManager.activeAccount
        val wallets = account?.let { wallets(it) } ?: emptyList()
        val changed = synchronized(this) {
            (cached != wallets).also { cached = wallets }
        }
        if (changed || always) subject.onNext(wallets)
        return wallets
    }

    private fun wallets(account: Account): List<Wallet> =
        dao.getAll()
            .filter { it.accountId == account.id }
            .sortedBy { it.walletOrder ?: Int.MAX_VALUE }
            .mapNotNull { row ->
                coinManager.token(row.tokenQueryId, row.coinName, row.coinCode, row.coinDecimals)
                    ?.let { Wallet(it, account) }
            }
}
