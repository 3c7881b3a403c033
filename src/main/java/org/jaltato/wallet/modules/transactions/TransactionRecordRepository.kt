package org.jaltato.wallet.modules.transactions

import io.reactivex.Observable
import io.reactivex.Single
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.IAdapterManager
import org.jaltato.wallet.core.ITransactionsAdapter
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord
import org.jaltato.wallet.jaltato.exchanger.history.TransactionMapper
import org.jaltato.wallet.jaltato.models.ExchangeFilter
import org.jaltato.wallet.jaltato.models.exchanger.Status
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

/**
 * Where the list's records come from: the wallets' transaction adapters for on-chain records,
 * the exchange server's history (signed with the stored API key) for P2P records.
 */
class TransactionRecordRepository(
    private val adapterManager: IAdapterManager,
    private val dexApiKeyManager: DexApiKeyManager,
    private val networkManager: DexNetworkManager,
    private val mapper: TransactionMapper = TransactionMapper.Base(App.marketKit),
) {
    @Volatile
    private var adapters: Map<TransactionWallet, ITransactionsAdapter> = mapOf()

    /** Each wallet keeps its own adapter, so tokens of one chain ask their own adapter. */
    @Synchronized
    fun setWallets(wallets: List<Wallet>) {
        adapters = wallets.mapNotNull { wallet ->
            (adapterManager.getAdapterForWallet(wallet) as? ITransactionsAdapter)?.let {
                TransactionWallet(wallet.token, wallet.transactionSource, wallet.badge) to it
            }
        }.toMap()
    }

    /**
     * The newest `limit` records of the given wallets, newest first, each record once. Wallets
     * without a transaction adapter (not started yet) add nothing; a failing adapter adds nothing.
     */
    fun recordsSingle(
        wallets: List<TransactionWallet>,
        type: FilterTransactionType,
        limit: Int
    ): Single<List<TransactionRecord>> {
        val singles = wallets.mapNotNull { wallet ->
            adapters[wallet]?.getTransactionsAsync(null, wallet.token, limit, type)
                ?.onErrorReturnItem(listOf())
        }
        if (singles.isEmpty()) return Single.just(listOf())
        return Single.zip(singles) { lists ->
            lists.flatMap { list ->
                @Suppress("UNCHECKED_CAST")
                list as List<TransactionRecord>
            }
                .distinctBy { it.uid }
                .sortedByDescending { it.timestamp }
                .take(limit)
        }
    }

    /** Records the given wallets' adapters report as new or changed. */
    fun updatesObservable(
        wallets: List<TransactionWallet>,
        type: FilterTransactionType
    ): Observable<List<TransactionRecord>> {
        val observables = wallets.mapNotNull { wallet ->
            adapters[wallet]?.getTransactionRecordsFlowable(wallet.token, type)
                ?.toObservable()
                ?.onErrorResumeNext(Observable.empty())
        }
        return Observable.merge(observables)
    }

    /**
     * The newest `limit` finished exchanges of this user from the exchange server, as P2P records;
     * empty without a stored API key. Entries the mapper can't read (unknown network) are skipped.
     */
    fun p2pRecordsSingle(
        isExchanger: Boolean?,
        ticker: String?,
        dateFrom: Long?,
        dateTo: Long?,
        limit: Int
    ): Single<List<TransactionRecord>> {
        val apiKey = dexApiKeyManager.loadDexApiKey() ?: return Single.just(listOf())
        val filter = ExchangeFilter(
            isExchanger = isExchanger,
            ticker = ticker,
            includedStatuses = Status.History.values().map { it.name },
            page = 1,
            size = limit,
            dateFrom = dateFrom,
            dateTo = dateTo
        )
        return networkManager.getExchangeFilter(apiKey, filter)
            .map { list ->
                list.mapNotNull { runCatching { mapper.historyObjToRecord(it) }.getOrNull() }
                    .sortedByDescending { it.timestamp }
            }
    }
}
