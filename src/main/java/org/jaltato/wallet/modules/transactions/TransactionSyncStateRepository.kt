/*
 * Combines the transaction adapters of the given wallets into one syncing flag and, for each
 * transaction source, the latest block info. setWallets rebuilds everything under the lock: it
 * drops the old subscriptions and cached block infos, keeps the wallets whose adapter is an
 * ITransactionsAdapter, seeds the cache and subscribes to each adapter's state and last-block
 * streams on the io scheduler. A state change recomputes the flag over all adapters. A last-block
 * change writes the cache before it announces the source, so a listener that calls
 * getLastBlockInfo on that signal already gets the new value.
 */
package org.jaltato.wallet.modules.transactions

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap
import org.jaltato.wallet.core.AdapterState
import org.jaltato.wallet.core.IAdapterManager
import org.jaltato.wallet.core.ITransactionsAdapter
import org.jaltato.wallet.entities.LastBlockInfo
import org.jaltato.wallet.entities.Wallet

/**
 * Follows the transaction adapters of the active wallets: whether any of them is still syncing,
 * and the last block each transaction source has seen.
 */
class TransactionSyncStateRepository(private val adapterManager: IAdapterManager) {
    /**
     * Starts at false, so a subscriber gets a flag even before any wallets are set.
     */
    private val syncingSubject = BehaviorSubject.createDefault(false)
    private val lastBlockUpdatedSubject = PublishSubject.create<TransactionSource>()
    private val disposables = CompositeDisposable()
    /**
     * The list is replaced under the lock in setWallets, but emitSyncing reads it from io threads
     * without the lock.
     */
    @Volatile
    private var adapters: List<Pair<TransactionSource, ITransactionsAdapter>> = listOf()
    private val lastBlockInfos = ConcurrentHashMap<TransactionSource, LastBlockInfo>()

    /**
     * When the recomputed flag is unchanged, for example because another adapter is still syncing,
     * nothing is emitted.
     */
    val syncingObservable: Observable<Boolean> = syncingSubject.distinctUntilChanged()

    /** Emits the source whose last block changed. */
    val lastBlockUpdatedObservable: Observable<TransactionSource> = lastBlockUpdatedSubject

    @Synchronized
    fun setWallets(wallets: List<Wallet>) {
        disposables.clear()
        lastBlockInfos.clear()
        // Wallets with no transactions adapter are skipped. Two wallets with the same source keep
        // both pairs but share one block-info entry, and the later one wins.
        adapters = wallets.mapNotNull { wallet ->
            (adapterManager.getAdapterForWallet(wallet) as? ITransactionsAdapter)?.let { wallet.transactionSource to it }
        }

        adapters.forEach { (source, adapter) ->
            adapter.lastBlockInfo?.let { lastBlockInfos[source] = it }
            disposables.add(
                adapter.transactionsStateUpdatedFlowable
                    .subscribeOn(Schedulers.io())
                    .subscribe({ emitSyncing() }, { })
            )
            disposables.add(
                adapter.lastBlockUpdatedFlowable
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        adapter.lastBlockInfo?.let { lastBlockInfos[source] = it }
                        lastBlockUpdatedSubject.onNext(source)
                    }, { })
            )
        }
        emitSyncing()
    }

    fun getLastBlockInfo(source: TransactionSource): LastBlockInfo? = lastBlockInfos[source]

    private fun emitSyncing() {
        // True while at least one adapter reports Syncing. An empty adapter list gives false.
        syncingSubject.onNext(adapters.any { (_, adapter) -> adapter.transactionsState is AdapterState.Syncing })
    }

    fun clear() {
        // Cached block infos and the adapter list are kept, and only the subscriptions end.
        disposables.clear()
    }
}
