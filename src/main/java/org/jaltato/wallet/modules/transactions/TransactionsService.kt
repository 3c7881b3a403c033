/*
 * Holds the transactions list state behind one lock (this) and publishes it through Rx subjects.
 * Wallet changes go to the record, sync-state and filter services, and then the list reloads.
 * Every filter setter follows the same pattern: change the filter, usually reset paging and
 * republish the filters, then reload. reload picks one of two pipelines: records of the filtered
 * wallets with a live updates stream, or the P2P history, each with its own list and its own page
 * limit. Last-block signals and fetched rates patch items by uid, and reloads carry currency
 * values over by uid.
 */
package org.jaltato.wallet.modules.transactions

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.taldano.marketkit.models.Blockchain
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jaltato.wallet.core.Clearable
import org.jaltato.wallet.core.IWalletManager
import org.jaltato.wallet.entities.CurrencyValue
import org.jaltato.wallet.entities.TransactionValue
import org.jaltato.wallet.entities.Wallet
import org.jaltato.wallet.entities.transactionrecords.TransactionRecord

/**
 * The transactions list: the active wallets' records (or, for the P2P type, the user's exchange
 * history) under the chosen filters, a page at a time, with their values in the base currency
 * once the rates are fetched.
 */
class TransactionsService(
    private val recordRepository: TransactionRecordRepository,
    private val rateRepository: TransactionsRateRepository,
    private val syncStateRepository: TransactionSyncStateRepository,
    private val walletManager: IWalletManager,
    private val filterService: TransactionFilterService,
) : Clearable {

    /**
     * Long-lived subscriptions: wallets, last block and rate requests. The three load disposables
     * below are replaced on every reload.
     */
    private val disposables = CompositeDisposable()
    private var loadDisposable: Disposable? = null
    private var updatesDisposable: Disposable? = null
    private var p2pLoadDisposable: Disposable? = null

    /**
     * No initial value, so subscribers get nothing until the first emission.
     */
    private val itemsSubject = BehaviorSubject.create<List<TransactionItem>>()
    private val itemsP2PSubject = BehaviorSubject.create<List<TransactionItem>>()
    private val typesSubject = BehaviorSubject.create<Pair<List<FilterTransactionType>, FilterTransactionType?>>()
    private val blockchainSubject = BehaviorSubject.create<Pair<List<Blockchain>, Blockchain?>>()
    private val walletsSubject = BehaviorSubject.create<Pair<List<TransactionWallet>, TransactionWallet?>>()
    private val _filterResetEnabled = MutableStateFlow(false)

    private var items: List<TransactionItem> = listOf()
    private var p2pItems: List<TransactionItem> = listOf()
    /**
     * Number of records asked for. loadNext raises it by PAGE_SIZE, and a filter change sets it
     * back to PAGE_SIZE.
     */
    private var limit = PAGE_SIZE
    private var p2pLimit = PAGE_SIZE
    private var loading = false
    /**
     * Size of the last page before show() filtering. A page thinned by the period or suspicious
     * filters still counts as full, so loadNext keeps paging.
     */
    private var recordsCount = 0
    private var p2pLoading = false
    /**
     * Uids with a rate request in flight, so a row shown again while its price is still loading
     * does not trigger a second request.
     */
    private val rateRequested = mutableSetOf<String>()

    val itemsObservable: Observable<List<TransactionItem>> = itemsSubject
    val itemsP2PObservable: Observable<List<TransactionItem>> = itemsP2PSubject
    val typesObservable: Observable<Pair<List<FilterTransactionType>, FilterTransactionType?>> = typesSubject
    val blockchainObservable: Observable<Pair<List<Blockchain>, Blockchain?>> = blockchainSubject
    val walletsObservable: Observable<Pair<List<TransactionWallet>, TransactionWallet?>> = walletsSubject
    val syncingObservable: Observable<Boolean> = syncStateRepository.syncingObservable

    val filterResetEnabled: StateFlow<Boolean> = _filterResetEnabled

    val filterHideSuspiciousTx: Boolean
        get() = filterService.hideSuspiciousTx

    /**
     * Filters are published before any wallets arrive. startWith delivers the current active
     * wallets at once, and later updates follow on io.
     */
    init {
        emitFilters()
        disposables.add(
            walletManager.activeWalletsUpdatedObservable
                .startWith(walletManager.activeWallets)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ handleWallets(it) }, { })
        )
        disposables.add(
            syncStateRepository.lastBlockUpdatedObservable
                .observeOn(Schedulers.io())
                .subscribe({ handleLastBlockUpdated(it) }, { })
        )
    }

    /**
     * The repositories get the wallets first. The filter service's new wallet list then drives
     * emitFilters and the walletsToShow call inside reload.
     */
    @Synchronized
    private fun handleWallets(wallets: List<Wallet>) {
        recordRepository.setWallets(wallets)
        syncStateRepository.setWallets(wallets)
        filterService.setWallets(wallets.map { TransactionWallet(it.token, it.transactionSource, it.badge) })
        emitFilters()
        reload()
    }

    @Synchronized
    private fun handleLastBlockUpdated(source: TransactionSource) {
        // Only items of this source get the new block info. The P2P list carries none and is left
        // as it is.
        val lastBlockInfo = syncStateRepository.getLastBlockInfo(source)
        items = items.map {
            if (it.record.source == source) it.copy(lastBlockInfo = lastBlockInfo) else it
        }
        itemsSubject.onNext(items)
    }

    private fun emitFilters() {
        typesSubject.onNext(Pair(filterService.types, filterService.selectedType))
        blockchainSubject.onNext(Pair(filterService.blockchains, filterService.selectedBlockchain))
        walletsSubject.onNext(Pair(filterService.walletsOfSelectedBlockchain, filterService.selectedWallet))
        _filterResetEnabled.value = filterService.resetEnabled
    }

    private fun reload() {
        // The P2P type never queries the records; it loads exchange history through
        // p2pRecordsSingle.
        if (filterService.selectedType == FilterTransactionType.P2P) {
            loadP2P()
        } else {
            loadRecords()
        }
    }

    private fun loadRecords() {
        // Disposing the previous load and updates stream keeps a late result from older filters
        // from overwriting the new list.
        loadDisposable?.dispose()
        updatesDisposable?.dispose()
        val wallets = filterService.walletsToShow()
        val type = filterService.selectedType
        // Set before subscribing and cleared in both callbacks, so loadNext does nothing while a
        // page is in flight.
        loading = true
        loadDisposable = recordRepository.recordsSingle(wallets, type, limit)
            .subscribeOn(Schedulers.io())
            .subscribe({ records ->
                synchronized(this) {
                    loading = false
                    recordsCount = records.size
                    // Currency values are carried over by uid, so a reload or a larger page keeps
                    // amounts that were already priced.
                    val previous = items.associateBy { it.record.uid }
                    items = records.filter { show(it) }.map { record ->
                        TransactionItem(
                            record,
                            previous[record.uid]?.currencyValue,
                            syncStateRepository.getLastBlockInfo(record.source)
                        )
                    }
                    itemsSubject.onNext(items)
                }
            }, {
                // On failure the current list is emitted again, so observers still receive a list.
                synchronized(this) {
                    loading = false
                    itemsSubject.onNext(items)
                }
            })
        // Subscribed with the same wallets and type as the load, so updates follow the current
        // filter.
        updatesDisposable = recordRepository.updatesObservable(wallets, type)
            .subscribeOn(Schedulers.io())
            .subscribe({ handleUpdatedRecords(it) }, { })
    }

    /** New or changed records replace their earlier form in the list; the list stays newest first. */
    @Synchronized
    private fun handleUpdatedRecords(records: List<TransactionRecord>) {
        // Switching to P2P does not dispose the records updates stream, so its deliveries are
        // dropped here.
        if (filterService.selectedType == FilterTransactionType.P2P) return
        val updated = records.filter { show(it) }
        if (updated.isEmpty()) return
        // Merge by uid: an existing record is replaced but keeps its currency value, and a new one
        // is added. The result is then resorted, so an update with timestamp 200 lands above items
        // at 150.
        val byUid = items.associateBy { it.record.uid }.toMutableMap()
        updated.forEach { record ->
            byUid[record.uid] = TransactionItem(
                record,
                byUid[record.uid]?.currencyValue,
                syncStateRepository.getLastBlockInfo(record.source)
            )
        }
        items = byUid.values.sortedByDescending { it.record.timestamp }
        itemsSubject.onNext(items)
    }

    private fun show(record: TransactionRecord): Boolean {
        // The period filter runs on the loaded page here, while the P2P pipeline passes its dates
        // to the query instead.
        if (!filterService.inPeriod(record.timestamp)) return false
        if (filterService.hideSuspiciousTx && isSuspicious(record)) return false
        return true
    }

    /**
     * An incoming transfer of nothing: what address-poisoning spam sends to make a look-alike
     * address show up in the history.
     */
    private fun isSuspicious(record: TransactionRecord): Boolean {
        if (record.direction != TransactionDirection.Incoming) return false
        val value = record.mainValue?.decimalValue ?: return false
        // compareTo ignores scale, so 0 and 0.000 both count as zero, which equals would not.
        return value.compareTo(BigDecimal.ZERO) == 0
    }

    private fun loadP2P() {
        p2pLoadDisposable?.dispose()
        p2pLoading = true
        // The exchanger side, the selected wallet's coin code (null for all coins) and the period
        // go into the query instead of being filtered here.
        p2pLoadDisposable = recordRepository.p2pRecordsSingle(
            filterService.isExchanger,
            filterService.selectedWallet?.token?.coin?.code,
            filterService.dateFrom,
            filterService.dateTo,
            p2pLimit
        )
            .subscribeOn(Schedulers.io())
            .subscribe({ records ->
                synchronized(this) {
                    p2pLoading = false
                    val previous = p2pItems.associateBy { it.record.uid }
                    // P2P items get no last block info, in line with progress(), which returns
                    // null for P2P records.
                    p2pItems = records.map { TransactionItem(it, previous[it.uid]?.currencyValue, null) }
                    itemsP2PSubject.onNext(p2pItems)
                }
            }, {
                synchronized(this) {
                    p2pLoading = false
                    itemsP2PSubject.onNext(p2pItems)
                }
            })
    }

    /** Emits the lists again, e.g. after their rows were rebuilt. */
    @Synchronized
    fun refreshList() {
        itemsSubject.onNext(items)
        itemsP2PSubject.onNext(p2pItems)
    }

    @Synchronized
    fun setFilterType(type: FilterTransactionType, isExchanger: Boolean?) {
        filterService.selectedType = type
        // Stored for every type, but only loadP2P reads it.
        filterService.isExchanger = isExchanger
        resetPaging()
        emitFilters()
        reload()
    }

    @Synchronized
    fun setFilterCoin(wallet: TransactionWallet?) {
        filterService.setSelectedWallet(wallet)
        resetPaging()
        emitFilters()
        reload()
    }

    @Synchronized
    fun setFilterBlockchain(blockchain: Blockchain?) {
        filterService.setSelectedBlockchain(blockchain)
        resetPaging()
        emitFilters()
        reload()
    }

    @Synchronized
    fun setFilterPeriod(dateFrom: Long?, dateTo: Long?) {
        filterService.dateFrom = dateFrom
        filterService.dateTo = dateTo
        resetPaging()
        emitFilters()
        reload()
    }

    @Synchronized
    fun updateFilterHideSuspiciousTx(checked: Boolean) {
        filterService.hideSuspiciousTx = checked
        // Unlike the other setters, the current limit is kept and the filters are not re-emitted.
        // The same page size is reloaded under the new suspicious filter.
        reload()
    }

    @Synchronized
    fun resetFilters() {
        filterService.reset()
        resetPaging()
        emitFilters()
        reload()
    }

    private fun resetPaging() {
        limit = PAGE_SIZE
        // Both limits reset, whichever type is active.
        p2pLimit = PAGE_SIZE
    }

    /**
     * Asks for one page more when the last page came back full; repeated calls while a page is
     * loading, or once the list is exhausted, do nothing.
     */
    @Synchronized
    fun loadNext() {
        if (filterService.selectedType == FilterTransactionType.P2P) {
            // A list shorter than its limit means the end was reached. For example, limit 40 with
            // 33 items asks for nothing more, while 40 of 40 raises the limit to 60.
            if (p2pLoading || p2pItems.size < p2pLimit) return
            p2pLimit += PAGE_SIZE
            loadP2P()
        } else {
            if (loading || recordsCount < limit) return
            limit += PAGE_SIZE
            // The larger page is loaded again from the start rather than appended.
            loadRecords()
        }
    }

    fun fetchRateIfNeeded(uid: String) {
        fetchRate(uid, p2p = false)
    }

    fun fetchRateIfNeededP2P(uid: String) {
        fetchRate(uid, p2p = true)
    }

    /**
     * Fetches the coin's price for a record that has no value yet and no request pending, and adds
     * the record's value in the base currency.
     */
    private fun fetchRate(uid: String, p2p: Boolean) {
        // Only the lookup and the pending mark run under the lock. Each return inside the block
        // leaves fetchRate entirely: for an unknown uid, an item that already has a value, or a
        // request already pending.
        val item = synchronized(this) {
            val list = if (p2p) p2pItems else items
            val item = list.find { it.record.uid == uid } ?: return
            if (item.currencyValue != null || !rateRequested.add(uid)) return
            item
        }
        // Non-coin values never get a price, and their uid stays in rateRequested, so the check
        // above stops later requests.
        val value = item.record.mainValue as? TransactionValue.CoinValue ?: return
        val coinUid = value.token.coin.uid
        disposables.add(
            rateRepository.ratesSingle(listOf(coinUid))
                .subscribeOn(Schedulers.io())
                .subscribe({ rates ->
                    val rate = rates[coinUid]
                    synchronized(this) {
                        rateRequested.remove(uid)
                        // No price came back. The mark is already cleared, so a later call can ask
                        // again.
                        if (rate == null) {
                            return@subscribe
                        }
                        // Amount times price, e.g. 0.5 of a coin at 3000 gives 1500 in the base
                        // currency. The item is patched in whichever list is current at that
                        // moment.
                        val currencyValue = CurrencyValue(rateRepository.baseCurrency, value.value.multiply(rate))
                        if (p2p) {
                            p2pItems = p2pItems.map { if (it.record.uid == uid) it.copy(currencyValue = currencyValue) else it }
                            itemsP2PSubject.onNext(p2pItems)
                        } else {
                            items = items.map { if (it.record.uid == uid) it.copy(currencyValue = currencyValue) else it }
                            itemsSubject.onNext(items)
                        }
                    }
                }, {
                    // A failed request clears the mark so the row can be priced when it is next
                    // shown.
                    synchronized(this) { rateRequested.remove(uid) }
                })
        )
    }

    /** Throws NoSuchElementException when no listed record has this uid. */
    @Synchronized
    fun getTransactionItem(uid: String): TransactionItem = items.first { it.record.uid == uid }

    /** Throws NoSuchElementException when no listed P2P record has this uid. */
    @Synchronized
    fun getTransactionItemP2P(uid: String): TransactionItem = p2pItems.first { it.record.uid == uid }

    /**
     * Ends every subscription, including the sync-state repository's adapter subscriptions. The
     * subjects themselves are not completed.
     */
    override fun clear() {
        disposables.clear()
        loadDisposable?.dispose()
        updatesDisposable?.dispose()
        p2pLoadDisposable?.dispose()
        syncStateRepository.clear()
    }

    companion object {
        /**
         * Page step for both the records list and the P2P list.
         */
        const val PAGE_SIZE = 20
    }
}
