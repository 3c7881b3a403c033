/*
 * Drives the transactions screen. It turns the service's observable streams of filters, syncing
 * state and transaction items into LiveData and Compose state, and sends the user's filter choices
 * back to the service. It also keeps a date period and a coin ticker, which it uses to fetch
 * history statistics from the network; only the newest request's answer is kept. Dates chosen
 * through setPeriod change only the label and the statistics until setFilterPeriod or
 * applyFilterClick passes them to the service. Subscriptions are held in one CompositeDisposable,
 * which is cleared in onCleared.
 */
package org.jaltato.wallet.modules.transactions

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.taldano.marketkit.models.Blockchain
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.jaltato.wallet.R
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.subscribeIO
import org.jaltato.wallet.core.managers.BalanceHiddenManager
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.models.InputStatisticsObj
import org.jaltato.wallet.jaltato.models.statistics.StatisticsObj
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.entities.ViewState

class TransactionsViewModel(
        val service: TransactionsService,
        val transactionViewItem2Factory: TransactionViewItemFactory,
        private val balanceHiddenManager: BalanceHiddenManager,
) : ViewModel() {

    /**
     * Stays null until a period is chosen, and getPeriod_2 clears it again whenever the period is
     * incomplete.
     */
    var dateFrom: Long? = null
    var dateTo: Long? = null
    var ticker: String? = null
    /**
     * Built while the object is constructed, when both dates are still null, so it starts as the
     * "set period" text.
     */
    var period = mutableStateOf(getPeriod_2())

    /**
     * Formats as yyyy-MM-dd in the device's default time zone; null formats the current moment.
     */
    fun unixTimeToDate(unixTime: Long?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val netDate = Date(unixTime?: System.currentTimeMillis())
        return sdf.format(netDate)
    }

    private val statisticsHistory = mutableStateOf(StatisticsObj())
    /**
     * Each call to checkApiStatistics takes the next number from this counter, so a callback can
     * tell whether a newer request has started since.
     */
    private val statisticsRequests = AtomicInteger()

    fun getStatisticsHistory(): MutableState<StatisticsObj> = statisticsHistory

    /**
     * Null arguments leave the matching request fields at whatever defaults InputStatisticsObj
     * has. A failed request is only logged, and the last good result stays shown.
     */
    fun checkApiStatistics(dateFrom: Long?, dateTo: Long?, ticker: String?){
        val request = statisticsRequests.incrementAndGet()
        var body = InputStatisticsObj()
        dateFrom?.let {
            body.startTimestamp = it
        }
        dateTo?.let {
            body.endTimestamp = it
        }
        ticker?.let {
            body.ticker = it
        }

        Log.e("checkApiStatistics", "" + Gson().toJson(body))
        // A new network manager is built on every call, reading the API key from the app
        // preferences.
        var networkManager = DexNetworkManager.Impl(DexApiKeyManager(App.preferences))
        val single = networkManager.getHystoryStatistics(body)
        disposables.add(single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                // A late answer to an earlier request does not replace a newer one.
                if (request == statisticsRequests.get()) statisticsHistory.value = t
                Log.e("checkApiStatistics", "" + t)
            },
            { e ->
                Log.e("checkApiStatistics", "" + e.localizedMessage)
            }))
    }

    /**
     * Both bounds are widened to whole local days; for example, 15:30 on a day becomes
     * 00:00:00.000 as the start, or 23:59:59.999 as the end. If either bound is null, getPeriod_2
     * clears both, so the statistics request then goes out with no dates at all.
     */
    fun setPeriod(dateFrom: Long?, dateTo: Long?) {
        this.dateFrom = getStartOfDay(dateFrom)
        this.dateTo = getEndOfDay(dateTo)
        period.value = getPeriod_2()
        checkApiStatistics(this.dateFrom, this.dateTo, ticker)
    }

    /**
     * Uses Calendar.getInstance, so the day boundary follows the device's default time zone; null
     * passes through as null.
     */
    fun getStartOfDay(timestamp: Long?): Long? {
        if(timestamp!=null){
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            return calendar.timeInMillis
        }
        return timestamp

    }

    /**
     * The same as getStartOfDay, but it moves the time to the last millisecond of that local day.
     */
    private fun getEndOfDay(timestamp: Long?): Long? {
        if(timestamp!=null){
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
            return calendar.timeInMillis
        }
        return timestamp
    }

    val tabScreen: LiveData<Int> get() = _tabScreen

    fun isPeriodValid(): Boolean {
        return dateFrom != null && dateTo != null
    }

    val syncingLiveData = MutableLiveData<Boolean>()
    val filterCoinsLiveData = MutableLiveData<List<Filter<TransactionWallet>>>()
    val filterTypesLiveData = MutableLiveData<List<Filter<FilterTransactionType>>>()
    val filterBlockchainsLiveData = MutableLiveData<List<Filter<Blockchain>>>()
    val transactionList = MutableLiveData<Map<String, List<TransactionViewItem>>>()
    val p2pTxList = MutableLiveData<Map<String, List<TransactionViewItem>>>()
    val viewState = MutableLiveData<ViewState>(ViewState.Loading)
    private val filterHideSuspiciousTxState = mutableStateOf(service.filterHideSuspiciousTx)
    private val disposables = CompositeDisposable()

    // Period label for the UI; clears the dates when the period is incomplete
    fun getPeriod_2(): String {
        return if(isPeriodValid()){
            val sdf = SimpleDateFormat("dd.MM.yy")
            val netDate = Date(dateFrom?: System.currentTimeMillis())
            val netDate2 = Date(dateTo?: System.currentTimeMillis())

            var date = sdf.format(netDate)
            var date2 = sdf.format(netDate2)

            "$date - $date2"
        }else{
            // This is a side effect: asking for the label while only one date is set also throws
            // away the other date.
            dateFrom = null
            dateTo = null
            Translator.getString(R.string.set_period)
        }
    }

    val filterResetEnabled: StateFlow<Boolean>
        get() {
            return service.filterResetEnabled
        }

    var filterHideSuspiciousTx: Boolean
        get() = filterHideSuspiciousTxState.value
        set(value) {
            filterHideSuspiciousTxState.value = value
        }

    private val _tabScreen = MutableLiveData<Int>(0)
    /**
     * postValue delivers the value later on the main thread, so reading tabScreen right after this
     * call can still return the old tab.
     */
    fun setTabScreen(tb: Int) {
        _tabScreen.postValue(tb)
    }

    init {
        Log.e("getExchangeFilter","INIT")

        // subscribeIO is given each service stream together with a callback. Every callback here
        // uses postValue, so the LiveData is updated safely even when the callback does not run on
        // the main thread.
        disposables.add(subscribeIO(
                service.syncingObservable
        ) { syncingLiveData.postValue(it) })

        disposables.add(
                subscribeIO(service.typesObservable) { (types, selectedType) ->
                    val filtersType = types.map {
                        Filter(it, it == selectedType)
                    }
                    filterTypesLiveData.postValue(filtersType)
                    // A change of transaction type also refreshes the statistics, using the
                    // current period and ticker.
                    checkApiStatistics(dateFrom, dateTo, ticker)
                }
        )

        disposables.add(
            subscribeIO(service.blockchainObservable) { (blockchains, selectedBlockchain) ->
                val filtersType = blockchains.map {
                    Filter(it, it == selectedBlockchain)
                }
                filterBlockchainsLiveData.postValue(filtersType)
            }
        )

        disposables.add(
            subscribeIO(service.walletsObservable) { (wallets, selectedWallet) ->
                val filtersWallet = wallets.map {
                    Filter(it, it == selectedWallet)
                }
                filterCoinsLiveData.postValue(filtersWallet)
                // A change of wallets or of the selected wallet resets the ticker, which also
                // starts a statistics request. Because of this, several requests can overlap, and
                // the request counter keeps only the answer to the last one.
                initTicker(filterCoins = filtersWallet)
            }
        )

        disposables.add(
                subscribeIO(service.itemsObservable) { items ->
                    val updatedData = items.map { transactionViewItem2Factory.convertToViewItemCached(it) }
                            .groupBy { it.formattedDate }
                    transactionList.postValue(updatedData)
                    viewState.postValue(ViewState.Success)
                })

        disposables.add(
            subscribeIO(service.itemsP2PObservable) { items ->
                val updatedData = items.map { transactionViewItem2Factory.convertToViewItemCached(it) }
                        .groupBy { it.formattedDate }
                p2pTxList.postValue(updatedData)
                viewState.postValue(ViewState.Success)
            })

        // Runs until viewModelScope is cancelled when the ViewModel is cleared. Every change to
        // the balance-hidden setting rebuilds the factory's cache before the list is refreshed, so
        // the refreshed items are converted from the rebuilt cache.
        viewModelScope.launch(Dispatchers.IO) {
            balanceHiddenManager.balanceHiddenFlow.collect {
                transactionViewItem2Factory.updateCache()
                service.refreshList()
            }
        }
    }

    var tmpItemToShow: TransactionItem? = null


    fun initTicker(
        filterCoins: List<Filter<TransactionWallet>>
    ){
        // Null when no wallet filter is selected; the statistics request then carries no ticker.
        ticker = filterCoins.find { it.selected }?.item?.token?.coin?.code
        checkApiStatistics(dateFrom, dateTo, ticker)
    }

    /**
     * Marks the chosen type in currentTxType for the UI, then passes it to the service with the
     * optional exchanger flag.
     */
    fun setFilterTransactionType(filterType: FilterTransactionType, isExchanger: Boolean?=null) {
        currentTxType.postValue(filterType)
        service.setFilterType(filterType, isExchanger)
    }

    fun setFilterCoin(w: TransactionWallet) {
        service.setFilterCoin(w)
    }

    fun onEnterFilterBlockchain(filterBlockchain: Filter<Blockchain>) {
        service.setFilterBlockchain(filterBlockchain.item)
    }

    /**
     * Clears the local period and sets the label back to "set period". It does not start a
     * statistics request itself.
     */
    fun resetFilters() {
        dateFrom = null
        dateTo = null
        period.value = getPeriod_2()
        currentTxType.postValue(FilterTransactionType.All)
        service.resetFilters()
    }

    fun onBottomReached() {
        service.loadNext()
    }

    fun willShow(viewItem: TransactionViewItem) {
        service.fetchRateIfNeeded(viewItem.uid)
    }

    fun willShowP2P(viewItem: TransactionViewItem) {
        service.fetchRateIfNeededP2P(viewItem.uid)
    }

    /**
     * Clearing the disposables also disposes of any statistics request still in flight, so its
     * callback never runs.
     */
    override fun onCleared() {
        service.clear()
        disposables.clear()
    }

    fun getTransactionItem(viewItem: TransactionViewItem): TransactionItem {
        return service.getTransactionItem(viewItem.uid)
    }

    fun getTransactionItemP2P(viewItem: TransactionViewItem): TransactionItem {
        return service.getTransactionItemP2P(viewItem.uid)
    }
    val currentTxType = MutableLiveData<FilterTransactionType>(FilterTransactionType.All)

    /**
     * The service is updated first, then the Compose state the UI reads.
     */
    fun updateFilterHideSuspiciousTx(checked: Boolean) {
        service.updateFilterHideSuspiciousTx(checked)
        filterHideSuspiciousTx = checked
    }

    /** The filters apply as they are chosen; Apply takes them with the period back to the list. */
    fun applyFilterClick(navController: NavController) {
        // The dates are only handed to the service here, so a period chosen in setPeriod does not
        // filter the list until Apply is pressed.
        setFilterPeriod()
        navController.popBackStack()
    }

    fun setFilterPeriod() {
        // Null dates are passed on as they are, leaving that side of the period open for the
        // service.
        service.setFilterPeriod(dateFrom, dateTo)
    }
}
