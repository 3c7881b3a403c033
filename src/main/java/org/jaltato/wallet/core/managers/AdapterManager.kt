package org.jaltato.wallet.core.managers

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.taldano.marketkit.models.Token
import java.util.concurrent.ConcurrentHashMap
import org.jaltato.wallet.core.IAdapter
import org.jaltato.wallet.core.IAdapterManager
import org.jaltato.wallet.core.IBalanceAdapter
import org.jaltato.wallet.core.IReceiveAdapter
import org.jaltato.wallet.core.IWalletManager
import org.jaltato.wallet.core.factories.AdapterFactory
import org.jaltato.wallet.entities.Wallet

/**
 * One started adapter for each active wallet. When the active wallets change, adapters of the
 * wallets that went are stopped and new ones made and started for the wallets that came.
 */
class AdapterManager(
    private val walletManager: IWalletManager,
    private val adapterFactory: AdapterFactory,
) : IAdapterManager {

    private val adapters = ConcurrentHashMap<Wallet, IAdapter>()
    private val readySubject = PublishSubject.create<Unit>().toSerialized()

    override val adaptersReadyObservable: Observable<Unit>
        get() = readySubject

    private val disposable: Disposable = walletManager.activeWalletsUpdatedObservable
        .observeOn(Schedulers.io())
        .subscribe { initAdapters(it) }

    init {
        initAdapters(walletManager.activeWallets)
    }

    override fun getAdapterForWallet(wallet: Wallet): IAdapter? = adapters[wallet]

    override fun getAdapterForToken(token: Token): IAdapter? =
        adapters.entries.firstOrNull { it.key.token == token }?.value

    override fun getBalanceAdapterForToken(token: Token): IBalanceAdapter? =
        getAdapterForToken(token) as? IBalanceAdapter

    override fun getReceiveAdapterForWallet(wallet: Wallet): IReceiveAdapter? =
        getAdapterForWallet(wallet) as? IReceiveAdapter

    @Synchronized
    private fun initAdapters(wallets: List<Wallet>) {
        (adapters.keys - wallets.toSet()).forEach { wallet ->
            adapters.remove(wallet)?.stop()
        }
        wallets.filter { !adapters.containsKey(it) }.forEach { wallet ->
            val adapter = try {
                adapterFactory.adapter(wallet)
            } catch (e: Exception) {
                null
            }
            if (adapter != null) {
                adapters[wallet] = adapter
                adapter.start()
            }
        }
        readySubject.onNext(Unit)
    }
}
