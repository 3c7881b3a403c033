/*
 * Shows an exchanger's active orders and carries out the user's actions on them.
 * exchangerSettingsId subscribes to the service's socket list and stores it in transitionIDsCache.
 * Each push calls onRefresh, which filters the cache by the chosen TypeTx, maps it to ExchangeObj
 * and publishes it in transitionIDs. onEvent turns order events into network, atomic-swap or
 * service calls, and their results arrive as one-shot live events. The _isRefreshing flag gates
 * onRefresh, so each request callback clears it before refreshing; nothing is listed until
 * exchangerSettingsId has been called.
 */
package org.jaltato.wallet.jaltato.exchanger.active

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.taldano.core.SingleLiveEvent
import io.reactivex.disposables.CompositeDisposable
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.jaltato.atomicswap.AtomicSwapManager
import org.jaltato.wallet.jaltato.chat.model.ExchangerEvent
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.exchanger.JaltaToService
import org.jaltato.wallet.jaltato.exchanger.tab.model.ConfirmReserves
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.VerifyReserve
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.jaltato.models.exchanger.Status
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.modules.transactions.Filter

/**
 * apiKey is passed to every networkManager request made here, and atomicSwapManager stores and
 * reads refund transactions under "r-" plus the order id.
 */
class DexFiatConfirmViewModel(
    private val apiKey: String,
    private val networkManager: DexNetworkManager,
    private val jaltaToService: JaltaToService,
    private val atomicSwapManager: AtomicSwapManager,
) : ViewModel() {
    /**
     * Each one-shot event carries the response string of its request, and onFailedLiveEvent also
     * receives the service's error messages and the localizedMessage of failed requests.
     */
    val onConfirmLiveEvent = SingleLiveEvent<String>()
    val onDisputeLiveEvent = SingleLiveEvent<String>()
    val onCancelLiveEvent = SingleLiveEvent<String>()
    val onFailedLiveEvent = SingleLiveEvent<String>()

    /**
     * Set from the service's auth-error stream, which passes through distinctUntilChanged, so
     * repeated equal values do not reassign it.
     */
    val showErrorSocketDialog = mutableStateOf(false)

    /**
     * While this is true, onRefresh returns at once, so code that sets it before a request must
     * clear it before calling onRefresh.
     */
    private val _isRefreshing = MutableLiveData(false)

    val isRefreshing: LiveData<Boolean> = _isRefreshing

    val transitionIDs = mutableStateOf<List<ExchangeObj>>(listOf())

    /**
     * Holds the last socket list, already narrowed to one settings id, and is the source for both
     * onRefresh and exchangeObjCountTypes.
     */
    private var transitionIDsCache: List<SocketExchangesObj> = listOf()

    private val disposables = CompositeDisposable()

    /**
     * Holds the id of the expanded order, and an empty string means no order is expanded.
     */
    val expandedItem = mutableStateOf("")

    private val mapper: Mapper = Mapper()

    /**
     * Creates one Filter per TypeTx value, and only the first one (index 0) starts selected.
     */
    val filterTypesLiveData: MutableLiveData<List<Filter<TypeTx>>> =
        MutableLiveData(TypeTx.values().mapIndexed { index, nmbr ->
            Filter(nmbr, index == 0)
        })

    var filterType: MutableLiveData<TypeTx> = MutableLiveData(TypeTx.All)

    /**
     * Records order ids that have already been confirmed, and nothing shown here removes an id, so
     * a later ExchangerConfirmTx for the same order is ignored for as long as this ViewModel
     * lives.
     */
    private val doubleTrigger = mutableListOf<String>()

    init {
        disposables.add(
            jaltaToService.onErrorAuthObservable.distinctUntilChanged().subscribeIO {
                showErrorSocketDialog.value = it
            },
        )
        disposables.add(jaltaToService.onErrorMessageObservable.subscribeIO {
            onFailedLiveEvent.postValue(it)
        })
    }

    fun startDexExchanger() {
        // Stops the service first so that the login starts a new connection.
        jaltaToService.stop()
        jaltaToService.loginToDexExchanger()
    }

    fun setExchangerTransactionType(filterType: TypeTx) {
        this.filterType.value = filterType
        onRefresh()
    }

    fun onRefresh() {
        if (_isRefreshing.value == true) return

        // Clears the flag two seconds after any refresh that got past the guard, including the
        // true value posted by exchangerSettingsId.
        viewModelScope.launch {
            delay(2000L)
            _isRefreshing.postValue(false)
        }

        // For example, with filterType Reserving only items whose status string matches a
        // Status.Unpaid name are kept, and a null filterType falls back to All, which matches
        // Status.Active names.
        transitionIDsCache.filter {
            listTypes[filterType.value ?: TypeTx.All]!!.contains(it.status)
        }
            .map { mapper.map(it) }
            .onEach {
                // Only orders that have exchanger params get a refund hash, read under the same
                // "r-" key that the RefundTx event refunds.
                if (!it.exchangerParams.isNullOrEmpty()) {
                    it.refundTxHash = atomicSwapManager.refundTx("r-" + it.id)
                }
            }
            .let {
                transitionIDs.value = it
            }
    }

    /**
     * Every call adds one more subscription, and earlier ones stay active until onCleared.
     */
    fun exchangerSettingsId(id: Int) {
        Log.d("DexFiatConfirm", "exchangerSettingsId $id")
        _isRefreshing.postValue(true)
        disposables.add(
            jaltaToService.socketResultObjObservable.subscribe { listExchange ->
                transitionIDsCache = listExchange
                    .run {
                        // An id of -1 keeps the whole list. For id 3, only exchanges whose
                        // exchangerSettingId converts to 3 are kept, and null ids are dropped.
                        if (id != -1) {
                            filter { exchange ->
                                exchange.exchangerSettingId?.toInt() == id
                            }
                        } else {
                            listExchange
                        }
                    }
                onRefresh()
                Log.d("DexFiatConfirmViewModel", listExchange.toString())
            })
    }

    /**
     * True only when the id equals the session public key of the service's key manager.
     */
    fun isMySession(sessionId: String) =
        jaltaToService.dexApiKeyMamager.sessionPublicKey() == sessionId

    /**
     * Date(Long) reads the value as milliseconds, a null input formats the current time, and the
     * output uses the default time zone.
     */
    fun unixTimeToDate(unixTime: Long?): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(unixTime?.let { Date(it) }
            ?: System.currentTimeMillis())
    }

    /**
     * Counts use the whole cache, so All counts every cached item, while onRefresh keeps only
     * Active statuses for All; the two numbers can therefore differ.
     */
    fun exchangeObjCountTypes(filter: TypeTx = filterType.value ?: TypeTx.All) = when (filter) {
        TypeTx.All -> {
            transitionIDsCache.size
        }
        TypeTx.Reserving -> {
            transitionIDsCache.filter {
                Status.Unpaid.values().toList().map { it.name }.contains(it.status)
            }.size
        }
        TypeTx.Processing -> {
            transitionIDsCache.filter {
                Status.Processing.values().toList().map { it.name }.contains(it.status)
            }.size
        }

        TypeTx.Dispute -> {
            transitionIDsCache.filter {
                Status.Dispute.values().toList().map { it.name }.contains(it.status)
            }.size
        }
    }

    /**
     * Maps each filter to the status names that onRefresh compares against each item's status
     * string.
     */
    private val listTypes = mapOf(
        TypeTx.All to Status.Active.values().toList().map { it.name },
        TypeTx.Reserving to Status.Unpaid.values().toList().map { it.name },
        TypeTx.Processing to Status.Processing.values().toList().map { it.name },
        TypeTx.Dispute to Status.Dispute.values().toList().map { it.name },
    )

    fun onEvent(event: OrderEvent) {
        if (event is OrderEvent.Collapse) {
            expandedItem.value = ""
        } else if (event is OrderEvent.Expand)
            expandedItem.value = (event.orderId)
        else if (event is OrderEvent.RefundTx) {
            // Uses the same "r-" plus id key under which onRefresh reads the refund hash.
            atomicSwapManager.refund("r-" + event.order.id)
        } else if (event is ExchangerEvent.ExchangerCancelTx) {
            _isRefreshing.postValue(true)
            disposables.add(networkManager.sendExchangerCancelTx(apiKey, event.order.id)
                .subscribeIO({
                    Log.d("DexFiatConfirm", "fiat $it")
                    onCancelLiveEvent.postValue(it)
                    // Runs on viewModelScope so the flag is set to false synchronously before
                    // onRefresh checks it, and a posted value could still read true.
                    viewModelScope.launch {
                        _isRefreshing.value = false
                        onRefresh()
                    }
                }, {
                    Log.d("DexFiatConfirm error", "" + it.localizedMessage)
                    onFailedLiveEvent.postValue(it.localizedMessage)
                    _isRefreshing.postValue(false)
                }))
        } else if (event is ExchangerEvent.ExchangerConfirmReserve) {
            // Only confirmed orders are saved to the service cache.
            if (event.isConfirm) {
                jaltaToService.saveOrderToCache(event.order)
            }

            // A confirmed order sends exchangerConfirmedAmount (or zero when it is null), and a
            // rejected order always sends zero.
            val confirmReserve = listOf(ConfirmReserves(
                event.order.id,
                event.isConfirm,
                (if (event.isConfirm) event.order.exchangerConfirmedAmount else null)
                    ?: BigDecimal.ZERO
            ))
            val verifyReserve = VerifyReserve(
                confirmReserve
            )
            _isRefreshing.postValue(true)
            disposables.add(networkManager.exchangerVerifyReserve(apiKey, verifyReserve)
                .subscribeIO({
                    // Success and error both clear the flag and refresh the list.
                    viewModelScope.launch {
                        _isRefreshing.value = false
                        onRefresh()
                    }
                    Log.d("DexFiatConfirmViewModel", "Reserve: ${Gson().toJson(it)}")
                }, {
                    viewModelScope.launch {
                        _isRefreshing.value = false
                        onRefresh()
                    }
                    onFailedLiveEvent.postValue(it.localizedMessage)
                    Log.e(
                        "DexFiatConfirmViewModel",
                        "Error VerifyReserve: ${it.localizedMessage}"
                    )
                }))

        } else if (event is ExchangerEvent.ExchangerConfirmTx) {
            // Marks the id before any route runs, so an order whose destination is null takes none
            // of the three routes below but is still blocked later.
            if (doubleTrigger.contains(event.order.id)) return
            doubleTrigger.add(event.order.id)
            // A fiat destination goes to the network, a non-fiat destination without clientParams
            // goes to the service's manual confirm, and a non-fiat destination with clientParams
            // goes to the atomic confirm.
            if (event.order.exchangerSettingsObj?.to?.isFiat() == true) {
                _isRefreshing.postValue(true)
                Log.d("DexFiatConfirm X-F", event.order.id)
                disposables.add(networkManager.sendExchangerFiatTx(
                    apiKey,
                    event.order.id,
                    event.order.exchangerConfirmedAmount ?: BigDecimal.ZERO
                )
                    .subscribeIO({
                        Log.d("DexFiatConfirm", "fiat $it")
                        onConfirmLiveEvent.postValue(it)
                        // On success the flag is cleared without calling onRefresh, unlike cancel
                        // and dispute.
                        _isRefreshing.postValue(false)
                    }, {
                        Log.d("DexFiatConfirm error", "" + it.localizedMessage)
                        onFailedLiveEvent.postValue(it.localizedMessage)
                        _isRefreshing.postValue(false)
                    }))
            }
            if (event.order.exchangerSettingsObj?.to?.isFiat() == false && event.order.clientParams == null) {
                Log.d("DexFiatConfirm X-C", event.order.id)
                jaltaToService.manualConfirmExchanger(event.order.id)
            }
            if (event.order.exchangerSettingsObj?.to?.isFiat() == false && event.order.clientParams != null) {
                Log.d("DexFiatConfirm aC-aC", event.order.id)
                // Calls MainModule.jaltaToService rather than the service passed to the
                // constructor.
                MainModule.jaltaToService.manualConfirmAtomic(event.order)
            }
        } else if (event is ExchangerEvent.ExchangerDisputeTx) {
            // A dispute follows the same flag and refresh pattern as a cancel.
            _isRefreshing.postValue(true)
            disposables.add(networkManager.sendDisputeTx(apiKey, event.order.id)
                .subscribeIO({
                    Log.d("DexFiatConfirm", "fiat $it")
                    onDisputeLiveEvent.postValue(it)
                    viewModelScope.launch {
                        _isRefreshing.value = false
                        onRefresh()
                    }
                }, {
                    Log.d("DexFiatConfirm error", "" + it.localizedMessage)
                    onFailedLiveEvent.postValue(it.localizedMessage)
                    _isRefreshing.postValue(false)
                }))
        }
    }

    override fun onCleared() {
        super.onCleared()
        Log.d("DexFiatConfirmViewModel", "onCleared()")
        // This ends the service subscriptions added in init and in exchangerSettingsId, and the
        // requests sent from onEvent.
        disposables.dispose()
    }

    companion object {
        /**
         * These durations are in milliseconds, for example 15 * 60000 = 900000 ms for fifteen
         * minutes.
         */
        const val MINUTE_15 = 15 * 60000L
        const val MINUTE_60 = 60 * 60000L
        const val SECOND_15 = 15 * 1000L
    }

}
