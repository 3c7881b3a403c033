/*
 * Drives the client's list of active exchange orders: it builds a paged flow from a remote
 * mediator and a local paging source, re-sorts it on request, and turns order events from the
 * screen into network calls that confirm, cancel or dispute an order. Every rebuild goes through
 * onRefresh, which reads sortedIndex and sortedType, rewrites the shared filterDisplay and
 * replaces exchangeObj with a new Pager flow. isRefreshing gates doRefresh, and confirmTx raises
 * it itself before its calls. Filtering and counting by status run over items already loaded, not
 * through the pager.
 */
package org.jaltato.wallet.jaltato.exchange.active

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.ItemSnapshotList
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import io.taldano.core.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.atomicswap.AtomicSwapManager
import org.jaltato.wallet.jaltato.chat.model.ClientEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.models.ExchangeFilter
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.Status
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.modules.transactions.Filter

class ClientConfirmationViewModel(
    private val dexApiKeyManager: DexApiKeyManager,
    private val networkManager: DexNetworkManager,
    private val atomicSwapManager: AtomicSwapManager
) : ViewModel() {

    /**
     * One-shot events the screen observes; each success posts the server's response string, and
     * onFailedLiveEvent gets the error's localized message, which can be null.
     */
    val onConfirmLiveEvent = SingleLiveEvent<String>()
    val onDisputeLiveEvent = SingleLiveEvent<String>()
    val onCancelLiveEvent = SingleLiveEvent<String>()
    val onFailedLiveEvent = SingleLiveEvent<String>()

    val isRefreshing = mutableStateOf(false)
    /**
     * Sort column read by onRefresh: 0 date, 1 fee, 2 price, 3 earned, 4 spend; any other value
     * falls back to date.
     */
    val sortedIndex = mutableIntStateOf(0)
    /**
     * True means descending; orderBy flips it when the same column is picked twice.
     */
    val sortedType = mutableStateOf(true)
    // Compose state, so the screen collects the new pager each refresh builds.
    var exchangeObj: Flow<PagingData<ExchangeObj>> by mutableStateOf(flowOf())
    /**
     * Id of the expanded order, or CLOSED_ITEMS when every row is collapsed.
     */
    val expandedItem = mutableStateOf(CLOSED_ITEMS)
    val rateItem = mutableStateOf(true)

    /**
     * One Filter per ConfirmTxType in declaration order, with only the first marked selected.
     */
    val filterTypesLiveData = MutableLiveData(ConfirmTxType.values().mapIndexed { index, type -> Filter(type, index == 0) })
    var filterType = MutableLiveData(ConfirmTxType.All)

    /**
     * Single filter object reused by every refresh; onRefresh overwrites its statuses, order and
     * sort, and its size sets the page size.
     */
    private val filterDisplay = ExchangeFilter(null, false)

    private val disposables = CompositeDisposable()

    /**
     * Each emission of the auth observable triggers doRefresh, and the subscription lives until
     * onCleared clears the disposables.
     */
    init {
        disposables.add(subscribeIO(MainModule.jaltaToService.onAuthObjObservable) {
            doRefresh()
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every pending subscription, so no network callback posts to a cleared model.
        disposables.clear()
    }

    private fun onRefresh() {
        // Without a stored API key the current pager is kept and nothing is rebuilt.
        val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
        // With sortedIndex 2 and sortedType false, the filter gets BY_PRICE and ASC.
        val order = when (sortedIndex.intValue) {
            0 -> Order.BY_DATE.toString()
            1 -> Order.BY_FEE.toString()
            2 -> Order.BY_PRICE.toString()
            3 -> Order.BY_EARNED.toString()
            4 -> Order.BY_SPEND.toString()
            else -> Order.BY_DATE.toString()
        }
        val sort = if (sortedType.value) Sort.DESC.toString() else Sort.ASC.toString()

        filterDisplay.apply {
            // Only statuses in Status.Active are requested, whatever filterType holds; per-type
            // filtering happens later in exchangeObjFiltered.
            includedStatuses = Status.Active.values().map { it.name }
            orderBy = order
            this.sort = sort
        }

        Log.d("getExchange", "---------------------------------")

        val remoteMediator = RemoteMediator(
            networkManager = networkManager,
            apiKey = apiKey,
            exchangeFilter = filterDisplay
        )

        // PagingConfig rejects a maxSize below pageSize plus twice prefetchDistance, so with
        // prefetch 2 and maxSize 16 filterDisplay.size must be 12 or less; a prefetch above zero
        // is also required because placeholders are off. Each new paging source is stored in
        // LocalRepository.pagingSource, replacing the one before.
        exchangeObj = Pager(
            config = PagingConfig(
                pageSize = filterDisplay.size,
                prefetchDistance = 2,
                enablePlaceholders = false,
                maxSize = 16
            ),
            remoteMediator = remoteMediator,
            pagingSourceFactory = {
                LocalPagingSource(LocalRepository.localRepository, atomicSwapManager).also { LocalRepository.pagingSource = it }
            }
        ).flow
    }

    fun doRefresh() {
        // Returns while isRefreshing is true, so a second request during a rebuild is dropped; the
        // flag is raised before onRefresh runs.
        if (isRefreshing.value) return
        isRefreshing.value = true
        onRefresh()
    }

    private fun confirmTx(exchangeObj: ExchangeObj) {
        val apiKey = dexApiKeyManager.loadDexApiKey() ?: return

        // Raised before a branch is chosen; the success callbacks then call onRefresh directly,
        // since doRefresh would return on this flag.
        isRefreshing.value = true

        // Client pays fiat and receives crypto
        if (exchangeObj.exchangerSettingsObj?.from?.isFiat() == true
            && exchangeObj.exchangerSettingsObj?.to?.isFiat() == false
            ) {

            disposables.add(subscribeIO(networkManager.sendClientFiatTx(apiKey, exchangeObj.id), {
                Log.d("ClientConfirm", it)
                onConfirmLiveEvent.postValue(it)
                onRefresh()
            }, {
                Log.e("ClientConfirm", it.localizedMessage.toString())
                onFailedLiveEvent.postValue(it.localizedMessage)
                // Failure clears the flag so the next doRefresh can run.
                isRefreshing.value = false
            }))
        }

        // Client pays crypto and receives fiat
        if (exchangeObj.exchangerSettingsObj?.to?.isFiat() == true
            && exchangeObj.exchangerSettingsObj?.from?.isFiat() == false
            ) {

            disposables.add(subscribeIO(networkManager.clientConfirmFiatTx(apiKey, exchangeObj.id), {
                Log.d("ClientConfirm", it)
                onConfirmLiveEvent.postValue(it)
                onRefresh()
            }, {
                Log.e("ClientConfirm", it.localizedMessage.toString())
                onFailedLiveEvent.postValue(it.localizedMessage)
                isRefreshing.value = false
            }))
        }

        // Client pays crypto and receives crypto; a fiat-to-crypto order is handled above only.
        // Crypto-to-crypto runs only this one, and with no settings none run.
        if (exchangeObj.exchangerSettingsObj?.to?.isFiat() == false
            && exchangeObj.exchangerSettingsObj?.from?.isFiat() != true
            ) {
            // A crypto target with a null source also lands here, while fiat-to-fiat matches none
            // of the three branches. This branch confirms through the client service instead of
            // the network manager and clears the flag at once.
            Log.d("ClientConfirm", "Manual confirm " +exchangeObj.id)
            MainModule.jaltaToService.clientService.manualConfirmClient(exchangeObj.id)
            isRefreshing.value = false
        }
    }

    /**
     * Unlike confirmTx this leaves isRefreshing alone; success rebuilds the pager through
     * onRefresh and failure only posts the message.
     */
    private fun cancelTx(item: ExchangeObj) {
        val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
        Log.d("ClientConfirm", "txReject: ${item.id}")
        disposables.add(subscribeIO(networkManager.sendClientCancelTx(apiKey, item.id), {
            Log.d("ClientConfirm", "txReject: $it")
            onCancelLiveEvent.postValue(it)
            onRefresh()
        }, {
            Log.d("ClientConfirm error", "${item.id} ${it.localizedMessage}")
            onFailedLiveEvent.postValue(it.localizedMessage)
        }))
    }

    /**
     * Same pattern as cancelTx, with the dispute endpoint and event.
     */
    private fun disputeTx(order: ExchangeObj) {
        val apiKey = dexApiKeyManager.loadDexApiKey() ?: return
        disposables.add(subscribeIO(networkManager.sendDisputeTx(apiKey, order.id), {
            Log.d("ClientConfirm", "Dispute $it")
            onDisputeLiveEvent.postValue(it)
            onRefresh()
        }, {
            Log.d("ClientConfirm error", "${it.localizedMessage}")
            onFailedLiveEvent.postValue(it.localizedMessage)
        }))
    }

    /**
     * Only changes the client-side filter; no refresh or network call follows.
     */
    fun setExchangerTransactionType(filterType: ConfirmTxType) {
        this.filterType.value = filterType
    }

    fun orderBy(which: Int) {
        // Picking the current column flips direction, while a new column keeps the current one.
        // From price descending, orderBy(2) gives price ascending, then orderBy(3) gives earned
        // ascending.
        if (sortedIndex.intValue == which)
            sortedType.value = !sortedType.value
        sortedIndex.intValue = which
        doRefresh()
    }

    fun reconnect() {
        // Stops the service before logging in again, then rebuilds the list.
        MainModule.jaltaToService.stop()
        MainModule.jaltaToService.loginToDexExchanger()
        doRefresh()
    }

    fun isMySession(sessionId: String) = dexApiKeyManager.sessionPublicKey() == sessionId

    /**
     * A null order has a null status, which matches no list, so it passes only under All. The else
     * branch is reached only when filterType holds null, and it checks against Status.All.
     */
    fun exchangeObjFiltered(order: ExchangeObj?) = when (filterType.value) {
        ConfirmTxType.Unpaid -> Status.Unpaid.values().map { it.name }.contains(order?.status)
        ConfirmTxType.Processing -> Status.Processing.values().map { it.name }.contains(order?.status)
        ConfirmTxType.Dispute -> Status.Dispute.values().map { it.name }.contains(order?.status)
        ConfirmTxType.All -> true
        else -> Status.All.values().map { it.name }.contains(order?.status)
    }

    /**
     * The when has no else, so ConfirmTxType has exactly these four constants. Snapshot entries
     * may be null; they count under All but never under a status filter.
     */
    fun exchangeObjCountTypes(items: ItemSnapshotList<ExchangeObj>, filter: ConfirmTxType = filterType.value ?: ConfirmTxType.All) = when (filter) {
        ConfirmTxType.Unpaid -> items.filter { order -> Status.Unpaid.values().map { it.name }.contains(order?.status) }.size
        ConfirmTxType.Processing -> items.filter { order -> Status.Processing.values().map { it.name }.contains(order?.status) }.size
        ConfirmTxType.Dispute -> items.filter { order -> Status.Dispute.values().map { it.name }.contains(order?.status) }.size
        ConfirmTxType.All -> items.size
    }

    fun onEvent(event: OrderEvent) {
        // Events not listed are ignored. A refund passes the order id with an "i-" prefix to the
        // swap manager.
        when (event) {
            is OrderEvent.Expand -> expandedItem.value = event.orderId
            is OrderEvent.Collapse -> expandedItem.value = CLOSED_ITEMS
            is ClientEvent.ClientCancelTx -> cancelTx(event.order)
            is ClientEvent.ClientConfirmTx -> confirmTx(event.order)
            is ClientEvent.ClientDisputeTx -> disputeTx(event.order)
            is OrderEvent.RefundTx -> atomicSwapManager.refund("i-" + event.order.id)
            else -> {}
        }
    }

    companion object {
        const val CLOSED_ITEMS = ""
    }
}
